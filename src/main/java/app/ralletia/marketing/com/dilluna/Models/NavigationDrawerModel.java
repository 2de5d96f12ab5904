package app.ralletia.marketing.com.dilluna.Models;

/**
 * One drawer row: its icon (a drawable id kept as text), its label and its badge count.
 */
public class NavigationDrawerModel {
    private String logo;
    private String place;
    private int notifications;

    public NavigationDrawerModel(int logo, String place, int notifications) {
        this.logo = String.valueOf(logo);
        this.place = place;
        this.notifications = notifications;
    }

    public String getLogo() {
        return logo;
    }

    public String getPlace() {
        return place;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }
}
