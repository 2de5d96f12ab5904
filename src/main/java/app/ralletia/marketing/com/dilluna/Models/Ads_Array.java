package app.ralletia.marketing.com.dilluna.Models;

/**
 * One ads category row: id, name, icon and the count of new ads in it.
 */
public class Ads_Array {
    private String id;
    private String name;
    private String photo;
    private String notifNumber;

    public Ads_Array(String id, String name, String photo, String notifNumber) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.notifNumber = notifNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNotifNumber() {
        return notifNumber;
    }
}
