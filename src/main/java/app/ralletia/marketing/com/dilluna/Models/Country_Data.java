package app.ralletia.marketing.com.dilluna.Models;

import java.util.List;

/**
 * Gson model of assets/json_countries_iso.json: {"countries": [{"name", "iso", "code"}, ...]}.
 * name is the country name as the geocoder gives it in English, iso the ISO 3166 alpha-2 code and
 * code the international dialling code, e.g. "+962".
 */
public class Country_Data {
    private List<CountriesBean> countries;

    public List<CountriesBean> getCountries() {
        return countries;
    }

    public static class CountriesBean {
        private String name;
        private String iso;
        private String code;

        public String getName() {
            return name;
        }

        public String getIso() {
            return iso;
        }

        public String getCode() {
            return code;
        }
    }
}
