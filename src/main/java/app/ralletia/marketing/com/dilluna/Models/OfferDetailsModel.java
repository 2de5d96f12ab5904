package app.ralletia.marketing.com.dilluna.Models;

/**
 * Gson model of one entry of a place's "offers" array in the place details answer.
 */
public class OfferDetailsModel {
    private String id;
    private String title;
    private String from;
    private String to;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getImage() {
        return image;
    }
}
