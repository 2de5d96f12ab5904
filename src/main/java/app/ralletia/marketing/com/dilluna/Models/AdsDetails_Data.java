package app.ralletia.marketing.com.dilluna.Models;

/**
 * One ad row of an ads category, as AdsDetails reads it from the "item" array.
 */
public class AdsDetails_Data {
    private String image;
    private String text;
    private String date;
    private String categoryId;
    private String link;

    public AdsDetails_Data(String image, String text, String date, String categoryId, String link) {
        this.image = image;
        this.text = text;
        this.date = date;
        this.categoryId = categoryId;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }
}
