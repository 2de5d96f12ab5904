/*
 * Lets the user pick a point on a map and hands it back to the caller. onCreate forwards its state
 * to the MapView and requests the map. onMapReady keeps chosenPoint updated from the camera target
 * each time the camera settles, and moves the camera to the known location or to the last fused
 * one. The confirm click reads chosenPoint, and SendLocation geocodes, stores and returns it. The
 * MapView only works while onCreate, onResume, onPause and onDestroy are forwarded to it.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import app.ralletia.marketing.com.dilluna.Models.GeoLocationDataModel;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Location picker, started for result with request code 600. The map opens at the current fix and
 * the point at the map's centre when the camera stops is the chosen one. Confirming reverse-geocodes
 * it, keeps "Address", "Lat" and "Long" in the "Location" preferences and returns iso, countryCode,
 * address, latitude and longitude with RESULT_OK.
 */
public class Location_Activity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Null until the camera first settles; until then a confirm click does nothing.
     */
    private LatLng chosenPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        mMapView = (MapView) findViewById(R.id.location_mapView);
        Button confirm = (Button) findViewById(R.id.location_confirm_button);
        confirm.setTypeface(new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(this, false)).regular_Typeface());

        // The MapView needs the saved state forwarded before getMapAsync, which calls onMapReady
        // once the map is ready.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenPoint != null) {
                    SendLocation(chosenPoint.latitude, chosenPoint.longitude);
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The camera target is the centre of the map, so the chosen point is whatever lies
                // under the centre.
                chosenPoint = mMap.getCameraPosition().target;
            }
        });
        // A latitude of 0.0 means the app has no fix yet, so the last known location is asked for.
        if (AppSharedData.LOCATION_MODEL.getLatitude() != 0.0) {
            MoveTo(AppSharedData.LOCATION_MODEL.getLatitude(), AppSharedData.LOCATION_MODEL.getLongitude());
        } else {
            // getLastLocation may yield null when no fix is cached; the camera then stays where
            // the map opened.
            LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                MoveTo(location.getLatitude(), location.getLongitude());
                            }
                        }
                    });
        }
    }

    private void MoveTo(double lat, double lng) {
        // Jumps without animation to zoom level 15; when the move ends, the idle listener records
        // this point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15.0f));
    }

    private void SendLocation(double lat, double lng) {
        GeoLocationDataModel model = PhoneAndUserData.getGeoCodeAddress(this, lat, lng);
        // Coordinates go out as text, e.g. 31.95 becomes "31.95", both in the preferences and in
        // the result extras.
        String latitude = String.valueOf(lat);
        String longitude = String.valueOf(lng);

        SharedPreferences.Editor editor = getSharedPreferences("Location", MODE_PRIVATE).edit();
        editor.putString("Address", model.getAddress());
        editor.putString("Lat", latitude);
        editor.putString("Long", longitude);
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();

        Intent data = new Intent();
        data.putExtra("iso", model.getIso());
        data.putExtra("countryCode", model.getCountryCode());
        data.putExtra("address", model.getAddress());
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        // The result must be set before finish so the caller's onActivityResult receives RESULT_OK
        // and the extras.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView releases its resources with the activity.
        mMapView.onDestroy();
    }
}
