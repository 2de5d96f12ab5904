package app.ralletia.marketing.com.dilluna.Models;

import java.util.List;

/**
 * Gson model of the places-with-offers answer: the "item" array of places. Each
 * place carries the same keys as a place of the places request, and "view", "false" while its
 * offers are not seen yet.
 */
public class OffersPlacesModel {
    private List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        private String id;
        private String branchid;
        private String googleplaceid;
        private String name;
        private String categoryname;
        private String logo;
        private String latitude;
        private String longitude;
        private String view;

        public String getId() {
            return id;
        }

        public String getBranchid() {
            return branchid;
        }

        public String getGoogleplaceid() {
            return googleplaceid;
        }

        public String getName() {
            return name;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public String getLogo() {
            return logo;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getView() {
            return view;
        }
    }
}
