/*
 * Holds one mutable coordinate pair and a single update listener. setLocation overwrites both
 * values and then notifies that listener, and setting a new listener replaces the old one.
 */
package app.ralletia.marketing.com.dilluna.Models;

import app.ralletia.marketing.com.dilluna.Utils.Listeners;

/**
 * The user's latest location. A listener set with setLocationUpdateListener is told of every new
 * location until it is removed.
 */
public class LocationModel {
    private double latitude;
    private double longitude;
    private Listeners.onLocationUpdate locationUpdateListener;

    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Read once into a local so the null check and the call use the same reference even if the
        // field is cleared meanwhile.
        Listeners.onLocationUpdate listener = locationUpdateListener;
        if (listener != null) {
            // Called after both fields are set, so getters inside the callback see the new values.
            listener.updated(latitude, longitude);
        }
    }

    public void setLocationUpdateListener(Listeners.onLocationUpdate listener) {
        locationUpdateListener = listener;
    }

    public void removeLocationUpdateListener() {
        locationUpdateListener = null;
    }
}
