/*
 * Shows the launch logo while the device's push token is registered with the backend, then asks
 * for location permission and opens the next screen. The chain runs in order: onResume gets the
 * token (cached or from Firebase), UpdateToken sends it, OnUpdateDone records a member visit or a
 * visitor token, OnTokenUpdateFinished moves to the UI thread, CheckForPermissions requests
 * location access, and gotoActivity starts the location service and navigates. Every failure
 * callback keeps the chain moving, so the app gets past the splash even when a network step fails.
 * The target screen is chosen in onCreate from the launch extras and from a notification category
 * stored in preferences.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ralletia.marketing.com.dilluna.HttpRequests.Add_Visitor_Token;
import app.ralletia.marketing.com.dilluna.HttpRequests.MemberVisit_HttpRequest;
import app.ralletia.marketing.com.dilluna.HttpRequests.UpdateToken_Request;
import app.ralletia.marketing.com.dilluna.Intro.IntroContainerActivity;
import app.ralletia.marketing.com.dilluna.Others.APIsInterface;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.services.LocationService;
import app.ralletia.marketing.com.dilluna.services.OneSignalNotification;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class Splash_Activity extends AppCompatActivity {

    private ImageView splash_logo;
    /**
     * Target of the final navigation: Main_Activity by default, or AdsDetails when an ad category
     * arrived by intent or notification.
     */
    private Intent ToSearchActivity;
    /**
     * Counts starts of ToSearchActivity, so the delayed navigation opens it just once.
     */
    private int once=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize OneSignal with the notification-opened handler
        OneSignal.startInit(this).setNotificationOpenedHandler( new OneSignalNotification(this)).init();
        // Sets OneSignal up with the handler that reacts when the user opens a notification.
        OneSignal.startInit(this).init();


        // Up to API 17 the fullscreen window flag hides the status bar; from API 19 immersive
        // sticky mode also hides the navigation bar. API 18 gets neither.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        setContentView(R.layout.activity_splash_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // Lets the window draw past the screen decorations, so the splash art fills the whole
            // display.
            w.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        splash_logo = (ImageView) findViewById(R.id.splash_logo);

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            // "empty" is the marker for a missing extra; any other value opens that ad category in
            // AdsDetails, with "from" set to "out".
            String categoryid=bundle.getString("ads_category" , "empty");
            if (!categoryid.equals("empty")){
                ToSearchActivity = new Intent(Splash_Activity.this,AdsDetails.class);
                ToSearchActivity.putExtra("categoryid",categoryid);
                ToSearchActivity.putExtra("from","out");
            }
            else {
                ToSearchActivity = new Intent(Splash_Activity.this, Main_Activity.class);
            }
        }
        else {
            ToSearchActivity = new Intent(Splash_Activity.this, Main_Activity.class);
        }

        SharedPreferences Notifications_shared = getSharedPreferences("Notifications" , MODE_PRIVATE);

        String ads_id = Notifications_shared.getString("categoryid" , "");

        // A category saved by the notification handler overrides the intent extra. It is cleared
        // right after being read, so it opens only one time.
        if (!ads_id.equals("")){
            ToSearchActivity = new Intent(Splash_Activity.this,AdsDetails.class);
            ToSearchActivity.putExtra("categoryid",ads_id);
            ToSearchActivity.putExtra("from","out");
            SharedPreferences.Editor editor = Notifications_shared.edit();
            editor.putString("categoryid" ,"" );
            editor.apply();
        }

        PhoneAndUserData phonedataPlayerId = new PhoneAndUserData();
        phonedataPlayerId.setPlayerId(this);

        // Starts the logo fully transparent, so onResume can fade it in over 1200 ms.
        splash_logo.animate().alpha(0).setDuration(0).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        splash_logo.animate().alpha(1).setDuration(1200).start();

        // A cached token is sent straight away; if none is stored, a token is fetched from
        // Firebase, cached and then sent. A Firebase failure skips the upload and goes on with the
        // visit step.
        if (!PhoneAndUserData.getPhoneToken(this).equals("")) {

            UpdateToken(PhoneAndUserData.getPhoneToken(this));

        } else {

            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String mToken = instanceIdResult.getToken();
                    PhoneAndUserData.setPhoneToken(Splash_Activity.this, mToken);
                    UpdateToken(mToken);
                }
            });

            FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    OnUpdateDone();
                }
            });
        }

    }

    private void UpdateToken(String mToken) {
        // Both outcomes lead to OnUpdateDone, so a failed upload never stops the launch.
        new UpdateToken_Request(this, mToken, PhoneAndUserData.getUserID(this), PhoneAndUserData.getPlayerID(this), new UpdateToken_Request.OnTokenUpdateDone() {
            @Override
            public void OnDone() {
                OnUpdateDone();
            }

            @Override
            public void onFail() {
                OnUpdateDone();
            }
        });
    }

    private void OnUpdateDone() {
        // A non-empty user id means a logged-in member, whose visit is reported. On success
        // "AddCoin" is set to "1" in the "Coins" preferences. Without a user id the device is
        // registered as a visitor instead.
        if (!PhoneAndUserData.getUserID(this).equals("")){
            new MemberVisit_HttpRequest(PhoneAndUserData.getUserID(this), new MemberVisit_HttpRequest.RequestVisit() {
                @Override
                public void OnRequestSuccess(JSONObject response) {
                    SharedPreferences getCoinsAdd = getSharedPreferences("Coins" , MODE_PRIVATE);
                    SharedPreferences.Editor getCoinsAddEdit = getCoinsAdd.edit();
                    getCoinsAddEdit.putString("AddCoin" , "1");
                    getCoinsAddEdit.apply();
                    OnTokenUpdateFinished();
                }
                @Override
                public void OnRequestFailed() {
                    OnTokenUpdateFinished();
                }
            }).execute();
        }
        else {
            new Add_Visitor_Token(this, new APIsInterface() {
                @Override
                public void OnSuccess(String output) {
                    OnTokenUpdateFinished();
                }
                @Override
                public void OnFailure(String error) {
                    OnTokenUpdateFinished();
                }
            });


        }
    }

    private void OnTokenUpdateFinished(){
        // The network callbacks may come on a background thread, and the permission request and
        // the activity start must run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CheckForPermissions();
            }
        });

    }

    /**
     * Left empty so back cannot leave the splash while the chain is still running.
     */
    @Override
    public void onBackPressed() {
    }

    private void CheckForPermissions() {
        // check for permissions

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult. Below API 23
                // permissions are granted at install, so the app moves on at once.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }else {
                gotoActivity();
            }
        }else {
            gotoActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // A grant proceeds once the permission checks out again; a denial proceeds too, since the
            // next screens work without the location. An empty result is a cancelled request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gotoActivity();
                }
            } else if (grantResults.length > 0) {
                gotoActivity();
            }
        }
    }

    private void gotoActivity(){
        // Starts the location service before navigating, whether or not location was granted.
        startService(new Intent(this, LocationService.class));

        // The intro is opened at once instead of the target. Otherwise the target opens after 1.5
        // s, and only if the activity has not been destroyed meanwhile.
        if(PhoneAndUserData.showIntro(this)){
            startActivity(new Intent(Splash_Activity.this, IntroContainerActivity.class));
            finish();
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Splash_Activity.this != null && !Splash_Activity.this.isDestroyed()) {
                        // onResume runs again after the permission dialog closes, which can start
                        // the chain again. This check makes sure the target is started only once.
                        if(once==0){
                            startActivity(ToSearchActivity);
                            finish();
                            once++;
                        }
                    }
                }
            }, 1500);
        }

    }
}
