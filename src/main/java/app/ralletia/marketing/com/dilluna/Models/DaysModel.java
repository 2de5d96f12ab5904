package app.ralletia.marketing.com.dilluna.Models;

/**
 * One row of the coins table: its id and visit value.
 */
public class DaysModel {
    private String id;
    private String visit;

    public DaysModel(String id, String visit) {
        this.id = id;
        this.visit = visit;
    }
}
