/*
 * Turns a start and a destination coordinate pair into a navigation Intent and hands it to the
 * caller's OnNavigateClicked callback, which has to start it. All the work runs inside the
 * constructor. The Navigate_In preference chooses between two paths: a Google Maps navigation URI,
 * with a plain geo: URI as fallback, or an Uber deep link when that app is installed.
 */
package app.ralletia.marketing.com.dilluna.Utils.Maps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.R;

public class Navigate_Map extends Dialog {
    private Context activity;
    /**
     * mLat and mLong are the start point (the Uber pickup, the Maps geo part); pLat and pLong are
     * the destination.
     */
    private double mLat, mLong, pLat, pLong;
    private OnNavigateClicked onNavigateClicked;

    public interface OnNavigateClicked {
        void Onclick(Intent intent);
    }


    public Navigate_Map(@NonNull final Context context, double mLat, double mLong, double latitude, double longitude,
                        Navigate_Map.OnNavigateClicked onNavigateClicked) {
        super(context);

        this.activity = context;
        this.mLat = mLat;
        this.mLong = mLong;
        this.pLat = latitude;
        this.pLong = longitude;
        this.onNavigateClicked = onNavigateClicked;

        SharedPreferences sharedPreferences = context.getSharedPreferences("Navigate", Context.MODE_PRIVATE);
        String App = sharedPreferences.getString("Navigate_In", "others");

        // Matching is case-insensitive, so "Uber" also selects the Uber path. Any value other than
        // others or uber builds no intent at all.
        if (App.toLowerCase().equals("others")){
            if (context != null) GoogleMaps();
        }else if (App.toLowerCase().equals("uber")){
            if (context != null) UberApp();
        }

    }

    private void UberApp() {
        if (isUberInstalled()) {
            try {
                if (activity != null) {
                    activity.getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
                    // Doubles are appended in their default string form. For example, start
                    // 24.7,46.6 and destination 24.8,46.7 give
                    // pickup[latitude]=24.7&pickup[longitude]=46.6&dropoff[latitude]=24.8&dropoff[longitude]=46.7.
                    String url = "uber://?action=setPickup&pickup[latitude]=" + mLat + "&pickup[longitude]=" + mLong
                            + "&dropoff[latitude]=" + pLat + "&dropoff[longitude]=" + pLong;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    onNavigateClicked.Onclick(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.uberAppNotfound), Toast.LENGTH_SHORT).show();
        }
    }

    private void GoogleMaps() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:geo="+mLat+","+mLong+"&q="+pLat+","+pLong));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.google.android.apps.maps");
            onNavigateClicked.Onclick(intent);
        } catch (Exception e){
            OtherApps();
        }
    }

    private void OtherApps() {
        try {
            // With no package set, any installed app that handles geo: URIs may receive the
            // intent. Exceptions here are swallowed, so nothing further is tried.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+mLat+","+mLong+"?q=" + pLat + "," + pLong));
            onNavigateClicked.Onclick(intent);
        } catch (Exception e) {}
    }

    /**
     * Uber counts as installed only when the package manager resolves com.ubercab.
     */
    private boolean isUberInstalled() {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("com.ubercab", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
