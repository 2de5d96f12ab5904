/*
 * Immutable record of a favourite place: the constructor sets all eight fields and only getters
 * follow, so a changed favourite needs a new instance.
 */
package app.ralletia.marketing.com.dilluna.Models;

/**
 * One favourite place as stored in the phone database.
 */
public class Fave_Data {
    private String id;
    private String branchid;
    private String googleid;
    private String name;
    private String type;
    private String logo;
    /**
     * Coordinates are kept as numbers, unlike the text latitude and longitude of the offers
     * answer.
     */
    private double lat;
    private double lng;

    /**
     * Arguments are taken in field order, id through lng.
     */
    public Fave_Data(String id, String branchid, String googleid, String name, String type, String logo,
                     double lat, double lng) {
        this.id = id;
        this.branchid = branchid;
        this.googleid = googleid;
        this.name = name;
        this.type = type;
        this.logo = logo;
        this.lat = lat;
        this.lng = lng;
    }

    public String getId() {
        return id;
    }

    public String getBranchid() {
        return branchid;
    }

    public String getGoogleid() {
        return googleid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
