package app.ralletia.marketing.com.dilluna.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Reads the phone's last known location from LocationManager.
 */
public class LocationListenerk {

    private Context context;

    public LocationListenerk(Context context) {
        this.context = context;
    }

    /**
     * The last fix of the given provider, or null when there is none or fine location is not
     * granted (the only location permission the app asks for).
     */
    public Location getLocation(String provider) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getLastKnownLocation(provider);
    }
}
