/*
 * Asks Google Play services whether the device's location settings meet a high-accuracy request,
 * and reports back asynchronously. A GoogleApiClient is built and connected, and a
 * LocationSettingsRequest is checked through it. The callback disconnects the client before acting
 * on the status. When the settings already meet the request, the listener's onEnabled runs. When
 * the user can fix them and the caller asked for it, the system resolution dialog is started on
 * the activity. Any other outcome produces no callback.
 */
package app.ralletia.marketing.com.dilluna.Utils.Maps;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class CheckForGPS {

    /**
     * Called only when the settings are already met; callers get no signal for a refusal or a
     * failure.
     */
    public interface GPSEnabledListener {

        void onEnabled();
    }

    public static void IsGPS_Enabled(final Activity activity, boolean shouldRequest, final GPSEnabledListener gpsEnabledListener) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // A desired interval of 10000 ms and a fastest interval of 5000 ms only describe the
        // request being checked; no location updates are started here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client served this one check.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (gpsEnabledListener != null) {
                            gpsEnabledListener.onEnabled();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult()
                            if (shouldRequest) {
                                // Request code 12 comes back in the activity's onActivityResult,
                                // which is where the user's answer to the dialog has to be read.
                                status.startResolutionForResult(activity, 12);
                            }
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        });
    }
}
