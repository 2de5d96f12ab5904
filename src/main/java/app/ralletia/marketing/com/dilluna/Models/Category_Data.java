package app.ralletia.marketing.com.dilluna.Models;

/**
 * One place category from the categories request: id, name and icon url.
 */
public class Category_Data {
    private String id;
    private String name;
    private String photo;

    public Category_Data(String id, String name, String photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }
}
