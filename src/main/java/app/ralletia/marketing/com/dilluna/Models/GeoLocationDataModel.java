package app.ralletia.marketing.com.dilluna.Models;

/**
 * A reverse-geocoded point: "country,locality,thoroughfare" address, dialling code, ISO code and
 * the coordinates as text. Fields stay null when nothing was found.
 */
public class GeoLocationDataModel {
    private String address;
    private String countryCode;
    private String iso;
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
