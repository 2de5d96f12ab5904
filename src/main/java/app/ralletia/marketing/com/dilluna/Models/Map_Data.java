/*
 * Value holder for one map place card; the constructor sets all ten fields, and the logo is the
 * only one that can change afterwards, through setLogo.
 */
package app.ralletia.marketing.com.dilluna.Models;

/**
 * One place card of the map page, from the app's places server or from Google Places.
 */
public class Map_Data {
    private String place;
    private String logo;
    private double dist;
    private double lat;
    /**
     * Underscore-prefixed because long is a Java keyword; getLong exposes it.
     */
    private double _long;
    private String id;
    private String branchid;
    private String category;
    private String googleid;
    /**
     * Offer count kept as text, not a number.
     */
    private String offersNum;

    /**
     * Longitude is the fifth argument, after dist and lat; swapping them silently puts the place
     * elsewhere.
     */
    public Map_Data(String place, String logo, double dist, double lat, double _long, String id,
                    String branchid, String category, String googleid, String offersNum) {
        this.place = place;
        this.logo = logo;
        this.dist = dist;
        this.lat = lat;
        this._long = _long;
        this.id = id;
        this.branchid = branchid;
        this.category = category;
        this.googleid = googleid;
        this.offersNum = offersNum;
    }

    public String getPlace() {
        return place;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * The only setter, so a card's logo can be replaced after the card is built.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getDist() {
        return dist;
    }

    public double getLat() {
        return lat;
    }

    public double getLong() {
        return _long;
    }

    public String getId() {
        return id;
    }

    public String getBranchid() {
        return branchid;
    }

    public String getCategory() {
        return category;
    }

    public String getGoogleid() {
        return googleid;
    }

    public String getOffersNum() {
        return offersNum;
    }
}
