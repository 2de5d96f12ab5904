/*
 * Runs the app's main screen, which holds a fragment pager, a side drawer whose header shows the
 * login state, and location tracking that writes to the shared location model. onCreate applies
 * the locale and layout direction before inflating. It then builds the drawer, requests
 * categories, attaches the pager adapter and starts location updates once GPS is reported enabled.
 * onResume restarts location only after onPause or onDestroy has removed it, reloads the header
 * from the server, and binds connectivity listeners that refresh the notification count. The first
 * location fix resolves the country code and counts offers once per instance. Back presses unwind
 * the open layers one at a time before exit is allowed.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Adapters.Main_ViewPager_Adapter;
import app.ralletia.marketing.com.dilluna.Adapters.NavigationDrawer_List_Adapter;
import app.ralletia.marketing.com.dilluna.Fragments.Map_Distance_Fragment;
import app.ralletia.marketing.com.dilluna.HttpRequests.AdsCounter;
import app.ralletia.marketing.com.dilluna.HttpRequests.Categories_Request;
import app.ralletia.marketing.com.dilluna.HttpRequests.MemberLocationTracking;
import app.ralletia.marketing.com.dilluna.HttpRequests.OffersCounter;
import app.ralletia.marketing.com.dilluna.HttpRequests.RequestUserData;
import app.ralletia.marketing.com.dilluna.Models.Category_Data;
import app.ralletia.marketing.com.dilluna.Models.NavigationDrawerModel;
import app.ralletia.marketing.com.dilluna.Models.UserDataModel;
import app.ralletia.marketing.com.dilluna.Others.APIsInterface;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.Hide_Keyboard;
import app.ralletia.marketing.com.dilluna.Others.Hide_NavBar;
import app.ralletia.marketing.com.dilluna.Others.NavigationDrawar_list;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.LoadingDialog;
import app.ralletia.marketing.com.dilluna.Utils.Maps.CheckForGPS;
import app.ralletia.marketing.com.dilluna.Utils.Views.MyViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Activity extends AppCompatActivity implements
        Map_Distance_Fragment.SetOnRadiusClickListener,
        GoogleApiClient.ConnectionCallbacks {
    /**
     * Public so that the location callback, OnDone and onActivityResult can reach its
     * maps_fragment and search_fragment; it stays null until SetAdapter runs.
     */
    public Main_ViewPager_Adapter Main_Pager_Adapter;
    public MyViewPager main_pager;
    /**
     * Created once in onCreate; onBackPressed removes it while IsDistanceFragmentOpen is true.
     */
    public Map_Distance_Fragment map_distance_fragment;
    /**
     * Filled only while empty, so a reply that adds any item stops further category requests;
     * after a reply it is the same object as AppSharedData.categoryList.
     */
    public ArrayList<Category_Data> Dilluna_categories_list;
    /**
     * Cleared here by OnDone, OnClose and the back handler, which uses it to decide whether the
     * distance fragment must be removed first.
     */
    public boolean IsDistanceFragmentOpen = false;
    /**
     * Holds "1" for Arabic and "0" for any other language; NavigationDrawarData sets it, so it
     * must run before RequestCategoties sends it.
     */
    public String Request_Language;
    private ListView nav_list;
    private CardView signup_button;
    /**
     * Cached login id, read again in onResume; the click handlers treat an empty value or "0" as
     * logged out.
     */
    private String UserId;
    /**
     * Double-back state: 0 means the hint has not been shown, 1 means a second press within the
     * window exits.
     */
    private int exit = 0;
    private ImageView profilepic;
    private LinearLayout gotoaccount;
    private TextView account_username, account_info;
    private LoadingDialog loadingDialog;
    private Merlin merlinConnected;
    private Merlin merlinDisconnected;
    /**
     * Makes the country-code lookup, offers count and member tracking run only for the first fix
     * this instance receives.
     */
    private boolean isIsoCodeDone = false;
    /**
     * Starts true, so the first onResume also runs the GPS check; it stays true until
     * requestLocationUpdates has the permission to register.
     */
    private boolean isUpdateLocationRemoved = true;
    /**
     * Interval and fastest Interval for location updates
     */
    private LocationRequest mLocationRequest;
    /**
     * Created in createLocationRequest; the null checks in onPause and onDestroy cover the case
     * where GPS was never reported enabled.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private NavigationDrawer_List_Adapter body_adapter;
    /**
     * Side menu rows; GetNotificationsCount writes its badge into the row at index 3.
     */
    private ArrayList<NavigationDrawerModel> bodyarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide Full Screen
        new Hide_NavBar(this);

        // App Language Change
        Locale myLocale = new Locale(PhoneAndUserData.PhoneLanguage(this, false));
        // The locale is written into the resources before super.onCreate and setContentView, so
        // the layout inflates with strings for the chosen language.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        super.onCreate(savedInstanceState);

        // NavigationDrawar Layout Rtl Change
        Configuration configuration = getResources().getConfiguration();
        // Sets right-to-left or left-to-right from the same locale, so the drawer and layout
        // mirror for languages such as Arabic.
        configuration.setLayoutDirection(myLocale);
        getResources().updateConfiguration(configuration,
                getResources().getDisplayMetrics()
        );
        map_distance_fragment = new Map_Distance_Fragment();

        // Hide Full Screen
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_main);
        loadingDialog = new LoadingDialog(this);
        merlinConnected = new Merlin.Builder().withConnectableCallbacks().build(this);
        merlinDisconnected = new Merlin.Builder().withDisconnectableCallbacks().build(this);
        Dilluna_categories_list = new ArrayList<Category_Data>();
        main_pager = (MyViewPager) findViewById(R.id.main_viewpager);
        main_pager.setOffscreenPageLimit(0);
        // Read before NavigationDrawarData, which picks the header layout from this value.
        UserId = PhoneAndUserData.getUserID(this);
        // The drawer is built first because it sets Request_Language and nav_list, and
        // RequestCategoties uses both.
        NavigationDrawarData();
        RequestCategoties();
        SetAdapter();
        // Location setup waits for this callback; when GPS is off, nothing starts here and the
        // result arrives later through onActivityResult or the next onResume.
        CheckForGPS.IsGPS_Enabled(this, false, new CheckForGPS.GPSEnabledListener() {
            @Override
            public void onEnabled() {
                AppSharedData.GPS_ENABLED = true;
                createLocationRequest();
                requestLocationUpdates();
            }
        });
    }

    private void NavigationDrawarData() {
        nav_list = (ListView) findViewById(R.id.nav_body_listview);
        bodyarray = AppSharedData.sideMenuList(Main_Activity.this);
        body_adapter = new NavigationDrawer_List_Adapter(getApplicationContext(), bodyarray);
        nav_list.setAdapter(body_adapter);
        nav_list.setDividerHeight(1);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // No toolbar is passed, so the toggle only listens to the drawer and draws no hamburger
        // icon.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer, null,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // A null tint list keeps the drawer icons in their own colours.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        gotoaccount = (LinearLayout) headerView.findViewById(R.id.Goto_account_Navbar);
        profilepic = (ImageView) headerView.findViewById(R.id.Avatar);
        account_username = (TextView) headerView.findViewById(R.id.account_username);
        account_info = (TextView) headerView.findViewById(R.id.account_info_nav);
        ImageView account_icon = (ImageView) headerView.findViewById(R.id.account_account_icon);
        signup_button = (CardView) headerView.findViewById(R.id.nav_SignUp_Button);
        TextView signupbutton_txt = (TextView) headerView.findViewById(R.id.nav_header_signupText);
        CustomFonts_Ar_En CustomFonts = new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(this, false));
        signupbutton_txt.setTypeface(CustomFonts.regular_Typeface());
        TextView app_version = (TextView) findViewById(R.id.application_version);

        // Only an empty id shows the sign-up card here; onResume sets the same views again and
        // also treats "0" as logged out.
        if (UserId.equals("")) {
            signup_button.setVisibility(View.VISIBLE);
            gotoaccount.setVisibility(View.GONE);
        } else {
            gotoaccount.setVisibility(View.VISIBLE);
            signup_button.setVisibility(View.GONE);
        }
        CustomFonts_Ar_En customFonts = new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(this, false));
        account_username.setTypeface(customFonts.medium_Typeface());
        account_username.setTypeface(customFonts.regular_Typeface());
        account_username.setTypeface(customFonts.regular_Typeface());
        app_version.setText(getResources().getString(R.string.nav_application_version) + " " + "1.2.3");
        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card only opens login when no user is stored, so a tap after login does
                // nothing.
                if (UserId.isEmpty() || UserId.equals("0")) {
                    startActivity(new Intent(Main_Activity.this, Login_Activity.class));
                }
            }
        });
        gotoaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login for a guest or the profile for a member, then closes the drawer so
                // it is shut on return.
                if (UserId.isEmpty() || UserId.equals("0")) {
                    startActivity(new Intent(Main_Activity.this, Login_Activity.class));
                } else {
                    startActivity(new Intent(Main_Activity.this, Profile_Acrivity.class));
                }
                Close_NavigationDrawer();
            }
        });
        if (PhoneAndUserData.PhoneLanguage(this, false).equals("ar")) {
            // Under Arabic the account arrow is turned 180 degrees to point the mirrored way.
            account_icon.animate().rotation(180);
            Request_Language = "1";
        } else {
            Request_Language = "0";
        }
        // Binds the drawer list to the pager; the category reply builds it again so the new
        // categories appear.
        new NavigationDrawar_list(Main_Activity.this, nav_list, main_pager, true);
        Close_NavigationDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only re-checks GPS when updates were removed by onPause or never registered, so resuming
        // with live updates does not register a second callback.
        if (isUpdateLocationRemoved) {
            CheckForGPS.IsGPS_Enabled(this, true, new CheckForGPS.GPSEnabledListener() {
                @Override
                public void onEnabled() {
                    AppSharedData.GPS_ENABLED = true;
                    createLocationRequest();
                    requestLocationUpdates();
                }
            });
        }
        // A stored id whose registration is not confirmed is cleared before UserId is read again
        // below, so such a user appears logged out.
        if (!PhoneAndUserData.getUserID(Main_Activity.this).isEmpty() && !PhoneAndUserData.isRegesterConfirmed(this)) {
            PhoneAndUserData.clearUserID(this);
        }
        // Both Merlin instances are unbound in onPause, so the listeners are only active while the
        // screen is in the foreground.
        merlinConnected.bind();
        merlinDisconnected.bind();
        merlinConnected.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {
                // Each reconnect fetches the notification count again, because a count request may
                // have failed while offline.
                GetNotificationsCount();
            }
        });
        merlinDisconnected.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                Toast.makeText(Main_Activity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
        UserId = PhoneAndUserData.getUserID(this);
        // Guest state resets the avatar, date and name to defaults, undoing any member header left
        // from before a logout.
        if (UserId.isEmpty() || UserId.equals("0")) {
            profilepic.setImageResource(R.drawable.profile_image);
            account_info.setText("");
            account_username.setText(getResources().getString(R.string.nav_user));
            signup_button.setVisibility(View.VISIBLE);
            gotoaccount.setVisibility(View.GONE);
        } else {
            gotoaccount.setVisibility(View.VISIBLE);
            signup_button.setVisibility(View.GONE);
            RequestUserData.getUserData(this, UserId, new RequestUserData.UserDataRequestListener() {
                @Override
                public void onSuccess(UserDataModel model) {
                    String Status = model.getStatus();
                    if (Status.equals("success")) {
                        // Keeps the text before the first space, so a date-time string shows only
                        // its date part.
                        String register_date = model.getItem().get(0).getDate().split(" ")[0];
                        // A null or empty photo URL falls back to the bundled avatar; otherwise
                        // Glide loads the remote image into the header.
                        if ((model.getItem().get(0).getPhoto() != null)
                                && (!model.getItem().get(0).getPhoto().isEmpty())) {
                            Glide.with(Main_Activity.this)
                                    .load(model.getItem().get(0).getPhoto())
                                    .into(profilepic);
                        } else {
                            Glide.with(Main_Activity.this)
                                    .load(R.drawable.profile_image)
                                    .into(profilepic);
                        }
                        account_info.setText(register_date);
                        String username = model.getItem().get(0).getName();
                        account_username.setText(username);
                    } else {
                        // A non-success status clears the stored id, but the header keeps its
                        // current look until the next onResume redraws it.
                        PhoneAndUserData.clearUserID(Main_Activity.this);
                    }
                }

                @Override
                public void onFail(String errorCode) {
                }
            });
        }
        // Only sends a request when no categories are held yet, for example after a failed first
        // attempt.
        RequestCategoties();
    }

    @SuppressLint("MissingPermission")
    protected void createLocationRequest() {
        // Each call drops the previous request and callback and builds new ones, so both always
        // pair with the client made below.
        if (mLocationRequest != null) {
            mLocationRequest = null;
        }
        if (mLocationCallback != null) {
            mLocationCallback = null;
        }
        mLocationRequest = new LocationRequest();
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A batch can hold several fixes; each one overwrites the shared location, so the
                // last one wins.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        AppSharedData.LOCATION_MODEL.setLocation(location.getLatitude(), location.getLongitude());
                        if (!isIsoCodeDone) {
                            // Called after setLocation, so the latitude check in GetOffresCount
                            // sees this fix.
                            GetOffresCount();
                            String isocode = PhoneAndUserData.getGeoCodeAddress(Main_Activity.this,
                                    location.getLatitude(), location.getLongitude()).getIso();
                            // When reverse geocoding gives no ISO code, the SIM's country code is
                            // used and then saved.
                            if (isocode == null || isocode.isEmpty()) {
                                isocode = PhoneAndUserData.getCountryCodeSIM(Main_Activity.this);
                            }
                            PhoneAndUserData.saveIsoCode(Main_Activity.this, isocode);
                            // Location is reported to the server only for a logged-in user; guests
                            // only get the saved ISO code.
                            if (!PhoneAndUserData.getUserID(getApplicationContext()).trim().isEmpty()) {
                                new MemberLocationTracking(Main_Activity.this, String.valueOf(location.getLatitude()),
                                        String.valueOf(location.getLongitude()), isocode);
                            }
                            isIsoCodeDone = true;
                        }
                        if (main_pager != null) {
                            // The camera follows every fix at zoom 12, but only while page 0 is
                            // shown and the map is ready.
                            if (main_pager.getCurrentItem() == 0) {
                                if (Main_Pager_Adapter != null) {
                                    if (Main_Pager_Adapter.maps_fragment != null) {
                                        if (Main_Pager_Adapter.maps_fragment.mMap != null) {
                                            Main_Pager_Adapter.maps_fragment.mMap.moveCamera(CameraUpdateFactory
                                                    .newLatLngZoom(new LatLng(location.getLatitude(),
                                                            location.getLongitude()), 12.0f));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The last known location seeds the shared model, so other screens have a position before
        // the first update arrives.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    AppSharedData.LOCATION_MODEL.setLocation(location.getLatitude(), location.getLongitude());
                }
            }
        });
    }

    /**
     * Depends on createLocationRequest having set mLocationRequest and mFusedLocationClient, so
     * the two are always called in that order.
     */
    public void requestLocationUpdates() {
        // Asks for a fix every 20 seconds and accepts them as often as every 10 seconds, in
        // high-accuracy mode.
        mLocationRequest.setInterval(20 * 1000);
        mLocationRequest.setFastestInterval(10 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Without the fine-location permission nothing registers and the flag stays true, so the
        // next onResume tries again.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Looper.myLooper() sends callbacks to the calling thread, which here is the main
            // thread, so the callback can touch views.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            isUpdateLocationRemoved = false;
        }
    }

    public void Close_NavigationDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Opening the drawer refreshes the offers and notification badges and hides the soft keyboard.
     */
    public void Open_NavigationDeawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        GetOffresCount();
        GetNotificationsCount();
        new Hide_Keyboard(this);
    }

    public void RequestCategoties() {
        if (Dilluna_categories_list == null) {
            Dilluna_categories_list = new ArrayList<Category_Data>();
        }
        // The reply adds to this list, so the empty check stops a second request from adding
        // duplicates while categories are held.
        if (Dilluna_categories_list.size() == 0) {
            Dilluna_categories_list.clear();
            Categories_Request categories_request = new Categories_Request();
            categories_request.Categories_Request(Main_Activity.this,
                    Request_Language, new APIsInterface() {
                        @Override
                        public void OnSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Each element of "item" must have id, name and photo strings; any
                                // parse error is ignored by the empty catch below.
                                JSONArray itemArray = jsonObject.getJSONArray("item");
                                // The old shared list is emptied. After a first reply it is this very
                                // list, so a later reply refills it instead of adding to it.
                                AppSharedData.categoryList.clear();
                                for (int i = 0; i < itemArray.length(); i++) {
                                    JSONObject idobject = itemArray.getJSONObject(i);
                                    String categoty_id = idobject.getString("id");
                                    JSONObject nameobject = itemArray.getJSONObject(i);
                                    String category_name = nameobject.getString("name");
                                    JSONObject photoobject = itemArray.getJSONObject(i);
                                    String category_photo_url = photoobject.getString("photo");
                                    Dilluna_categories_list.add(new Category_Data(categoty_id, category_name,
                                            category_photo_url));
                                }
                                // After the assignment, AppSharedData.categoryList and
                                // Dilluna_categories_list are the same object, so a later change to
                                // one shows in the other.
                                AppSharedData.categoryList = Dilluna_categories_list;
                                // Rebuilds the drawer list helper now that the shared category
                                // list is filled.
                                new NavigationDrawar_list(Main_Activity.this, nav_list, main_pager, true);
                            } catch (Exception e) {
                            }
                        }

                        // A failure leaves the list empty, so the next RequestCategoties call asks
                        // again.
                        @Override
                        public void OnFailure(String response) {
                        }
                    });
        }
    }

    private void SetAdapter() {
        Main_Pager_Adapter = new Main_ViewPager_Adapter(getSupportFragmentManager());
        main_pager.setAdapter(Main_Pager_Adapter);
    }

    /**
     * The result only changes the badge on side menu row 3; failures and non-success replies leave
     * it as it was.
     */
    private void GetNotificationsCount() {
        String apiUrl;
        String userType;
        String userId = PhoneAndUserData.getUserID(Main_Activity.this);
        String phoneToken = PhoneAndUserData.getPhoneToken(Main_Activity.this);
        // Visitors are counted by their push token, members by their id
        if (userId.isEmpty()) {
            apiUrl = "https://adsserver.example/VisitorAdsNewCount.ashx";
            userType = "fcmtoken";
            userId = phoneToken;
        } else {
            apiUrl = "https://adsserver.example/MemberAdsNewCount.ashx";
            userType = "id";
        }
        // userType tells the server whether userId holds a member id or a push token.
        new AdsCounter(Main_Activity.this, apiUrl, userType, userId, new APIsInterface() {
            @Override
            public void OnSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The count comes as a string field and is parsed to an int before it is
                        // written to row 3.
                        int count = Integer.parseInt(jsonObject.getString("count"));
                        bodyarray.get(3).setNotifications(count);
                        body_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void OnFailure(String response) {
            }
        });
    }

    private void GetOffresCount() {
        String rad = PhoneAndUserData.SearchRadius(Main_Activity.this);
        String userId = PhoneAndUserData.getUserID(Main_Activity.this);
        String phoneToken = PhoneAndUserData.getPhoneToken(Main_Activity.this);
        // A latitude of exactly 0.0 counts as no fix yet, so no offers request is made before the
        // first location is stored.
        if (AppSharedData.LOCATION_MODEL != null &&
                AppSharedData.LOCATION_MODEL.getLatitude() != 0.0) {
            // Concatenation with "" turns the double into its decimal text, for example 24.5
            // becomes "24.5".
            String latitude = "" + AppSharedData.LOCATION_MODEL.getLatitude();
            String longitude = "" + AppSharedData.LOCATION_MODEL.getLongitude();
            // The drawer list and adapter are passed in so the counter can update the offers row.
            new OffersCounter(Main_Activity.this, userId, phoneToken, latitude, longitude, rad,
                    bodyarray, body_adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 is handled: OK marks GPS enabled, restarts location and reruns the
        // search page; any other result marks GPS disabled.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                AppSharedData.GPS_ENABLED = true;
                createLocationRequest();
                requestLocationUpdates();
                if (Main_Pager_Adapter != null) {
                    if (Main_Pager_Adapter.search_fragment != null) {
                        Main_Pager_Adapter.search_fragment.SearchRequest();
                    }
                }
            } else {
                AppSharedData.GPS_ENABLED = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes the open layers in turn: drawer, distance fragment, coins fragment, then
        // page 1 back to page 0, and only then the exit check.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (IsDistanceFragmentOpen) {
            // Committed allowing state loss, so the removal does not throw if state has already
            // been saved.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                    .remove(map_distance_fragment)
                    .commitAllowingStateLoss();
            IsDistanceFragmentOpen = false;
        } else if (getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT") != null &&
                getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT").isResumed()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                    .remove(getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT"))
                    .commit();
        } else {
            if (main_pager.getCurrentItem() == 1) {
                main_pager.setCurrentItem(0);
            } else {
                // Second back press within 3 seconds closes the app
                if (exit == 0) {
                    Toast.makeText(this,
                            getResources().getString(R.string.backpress),
                            Toast.LENGTH_SHORT
                    ).show();
                    // Resets exit to 0 after 3000 ms, so a second press after that shows the hint
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = 0;
                        }
                    }, 3 * 1000);
                    exit = 1;
                } else if (exit == 1) {
                    // finishAffinity closes this activity and every activity below it in the same
                    // task.
                    finishAffinity();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        merlinConnected.unbind();
        merlinDisconnected.unbind();
        // The null check covers the case where GPS was never enabled and the client was never
        // created.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            // Marks the updates as removed, so onResume runs the GPS check and registers again.
            isUpdateLocationRemoved = true;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            isUpdateLocationRemoved = true;
        }
        // The loading dialog is hidden before destruction, so no dialog stays bound to a finished
        // activity.
        loadingDialog.HideLoading();
        super.onDestroy();
    }

    @Override
    public void OnDone() {
        if (main_pager.getCurrentItem() == 1) {
            Main_Pager_Adapter.maps_fragment.SearchRequest(true, true);
        } else if (main_pager.getCurrentItem() == 0) {
            Main_Pager_Adapter.search_fragment.SearchRequest();
        }
        IsDistanceFragmentOpen = false;
    }

    @Override
    public void OnClose() {
        IsDistanceFragmentOpen = false;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
