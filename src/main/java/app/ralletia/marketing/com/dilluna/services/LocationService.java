/*
 * A service that keeps the shared AppSharedData.LOCATION_MODEL holding the device's latest
 * coordinates. On creation it checks for fine-location permission. Only if it is granted does the
 * service seed the model from the fused provider's last known location and then subscribe to
 * high-accuracy updates every 10 seconds. The subscription lasts until onDestroy removes it, and
 * binding is not supported.
 */
package app.ralletia.marketing.com.dilluna.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationService extends Service {
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * These are set together in createLocationRequest. They stay null if permission was missing at
     * startup, which onDestroy checks through mFusedLocationClient.
     */
    private LocationCallback mLocationCallback;

    public LocationService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("appLog", "onCreate");
        startLocationUpdate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("appLog", "onBind");
        return null;
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getApplicationContext());
        // A batch can hold several locations, ordered oldest to newest. They are written in turn,
        // so the model ends up holding the newest one.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        AppSharedData.LOCATION_MODEL.setLocation(location.getLatitude(), location.getLongitude());
                        Log.i("appLog", "Location Update");

                    }
                }
            }
        };
        // Gives the model a value before the first periodic update arrives. The result is null
        // when the provider has no cached fix, and then nothing is written.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        if (location != null) {
                            AppSharedData.LOCATION_MODEL.setLocation(location.getLatitude(), location.getLongitude());
                            Log.i("appLog", "LastLocation Done");

                        }
                    }
                });

    }

    /**
     * createLocationRequest must run first, because this method uses the mFusedLocationClient and
     * mLocationCallback created there.
     */
    private void requestLocationUpdates() {

        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(10000);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(10000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Without fine-location permission at this moment nothing is set up, and the model is not
     * updated. A permission granted later has no effect until startLocationUpdate runs again.
     */
    public void startLocationUpdate() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            createLocationRequest();
            requestLocationUpdates();
        }

    }

    /**
     * Builds a new LocationModel from the shared model's current values, so callers get a snapshot
     * rather than the live object.
     */
    public LocationModel getLocation() {
        return new LocationModel(AppSharedData.LOCATION_MODEL.getLatitude(), AppSharedData.LOCATION_MODEL.getLongitude());
    }

    @Override
    public void onDestroy() {
        Log.i("appLog", "Destroy");

        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            Log.i("appLog", "Location update Finished");
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("appLog" , "onUnbind");
        return super.onUnbind(intent);
    }
}
