package app.ralletia.marketing.com.dilluna.Models;

/**
 * One drawer row: its icon (a drawable id kept as text), its label and its badge count.
 */
public class NavigationDrawerModel {
    private String logo;
    private String label;
    private int notifications;

    public NavigationDrawerModel(int logo, String label, int notifications) {
        this.logo = String.valueOf(logo);
        this.label = label;
        this.notifications = notifications;
    }

    public String getLogo() {
        return logo;
    }

    public String getLabel() {
        return label;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }
}
