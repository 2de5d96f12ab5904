package app.ralletia.marketing.com.dilluna.Models;

import java.util.List;

/**
 * Gson model of the member view answer: "status" and the "item" array holding the member.
 */
public class UserDataModel {
    private String status;
    private List<ItemBean> item;

    public String getStatus() {
        return status;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        private String name;
        private String date;
        private String photo;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
