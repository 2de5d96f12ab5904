/*
 * Lets the user pick a search radius by zooming a map centred on their position. The map is hosted
 * in a MapView whose lifecycle calls are forwarded by hand, while a fused location client supplies
 * the last known location and then periodic fixes. The first fix that arrives while the map is
 * ready goes to SetUserLocation. That method sets LocationDetected, centres the camera at the
 * saved zoom, draws a marker and circle, and installs a camera-move listener that turns the
 * visible width into the circle radius and a km label held in filtered2. OK writes the radius
 * ("Radios") and zoom into the "ToMap" preferences and tells the host according to the
 * "Fragment_From" argument, and cancel just closes. For "Maps", "Search" and "Offers" the host
 * must implement SetOnRadiusClickListener, and for "Settings" it must be a Settings_Activity.
 */
package app.ralletia.marketing.com.dilluna.Fragments;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Settings_Activity;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.OnSuccessListener;

public class Map_Distance_Fragment extends Fragment implements
        OnMapReadyCallback{

    /**
     * Null until onMapReady runs, which is why every location path checks it before calling
     * SetUserLocation.
     */
    private GoogleMap mMap;
    private TextView distance_text;
    private RelativeLayout ok_button;
    private RelativeLayout cancel_button;
    private Map_Distance_Fragment fragment;
    /**
     * Zoom loaded from the "ToMap" preferences, default 12.5. SetUserLocation aims the camera at
     * it.
     */
    private float getzoom;
    private MapView mMapView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Radius text that OK stores under "Radios". It comes from onResume at first and is replaced
     * on every camera move.
     */
    private String filtered2;
    private Circle circle;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Location nowLocation;
    private LocationRequest mLocationRequest;
    /**
     * Caller tag from the "Fragment_From" argument. It picks both the callback target and whether
     * the fragment is hidden or removed.
     */
    private String From;
    private SetOnRadiusClickListener setOnRadiusClickListener;
    private float defaultZoom = 12.5f;
    /**
     * Set true once SetUserLocation places the camera, so later fixes do not re-centre it while
     * the user zooms. onPause resets it, so the next fix after resuming centres the map again.
     */
    boolean LocationDetected = false;

    /**
     * Implemented by the host activity and obtained by casting getContext(). OnDone follows a
     * saved radius, and OnClose follows cancel.
     */
    public interface SetOnRadiusClickListener {
        void OnDone();
        void OnClose();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_distance, container, false);
        TextView title = view.findViewById(R.id.distance_search_title);
        distance_text = view.findViewById(R.id.distance_search_distance);
        TextView ok = view.findViewById(R.id.distance_ok);
        TextView remove = view.findViewById(R.id.distance_cancel);
        ok_button = view.findViewById(R.id.distance_ok_button);
        cancel_button = view.findViewById(R.id.distance_cancel_button);
        fragment = this;
        if (getActivity() != null) {
            hidevavbar();
            hideKeyboard(getActivity());
        }
        String language = PhoneAndUserData.PhoneLanguage(getContext(), false);
        mMapView = view.findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded. onCreate and onResume run here, and onResume,
        // onPause, onDestroy and onLowMemory pass on the later calls.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        try{
            // Initialises the Maps SDK before any BitmapDescriptorFactory use. A failure is only
            // printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();}
        // The map arrives later, in onMapReady.
        mMapView.getMapAsync(this);
        CustomFonts_Ar_En customFonts_ar_en_black = new CustomFonts_Ar_En(getContext() , language);
        title.setTypeface(customFonts_ar_en_black.medium_Typeface());
        ok.setTypeface(customFonts_ar_en_black.medium_Typeface());
        remove.setTypeface(customFonts_ar_en_black.medium_Typeface());
        distance_text.setTypeface(customFonts_ar_en_black.medium_Typeface());
        Bundle bundle = getArguments();
        if (bundle != null) {
            From = bundle.getString("Fragment_From");
        }
        // Must run before requestLocationUpdates, because it creates mFusedLocationClient and
        // mLocationCallback, which that method uses.
        createLocationRequest();
        requestLocationUpdates();
        return view;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map. If a location came in first, nowLocation is already set and
        // LocationDetected is still false, so the next update callback or checkRadius places the
        // camera.
        mMap = googleMap;
    }

    @SuppressLint("MissingPermission")
    protected void createLocationRequest() {
        // This LocationRequest is replaced by the configured one in requestLocationUpdates.
        mLocationRequest = new LocationRequest();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // In a batch, only the first non-null location while nothing is detected is used.
                // SetUserLocation sets LocationDetected, so the rest are skipped, unless the map
                // is not ready yet, in which case nowLocation just takes the latest one.
                for (Location location : locationResult.getLocations()) {
                    if (!LocationDetected && location != null ){
                        nowLocation = location;
                        if (mMap != null){
                            SetUserLocation();
                        }
                }
                }
            };
        };
        // Last known location, for a fast first placement. It can be null, and then the map waits
        // for the periodic updates.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    nowLocation = location;
                    if (!LocationDetected && mMap != null){
                        SetUserLocation();
                    }

                }
            }
        });
    }

    public void requestLocationUpdates(){
        mLocationRequest = new LocationRequest();
        // A fix every 5000 ms, accepted as often as every 1000 ms, at high accuracy.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are requested only when fine location is granted. Without that permission, only
        // getLastLocation can place the map.
        if (ContextCompat.checkSelfPermission(
                getContext(),
                ACCESS_FINE_LOCATION
        ) == PermissionChecker.PERMISSION_GRANTED) {
            // Callbacks are delivered on the looper of the calling thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback , Looper.myLooper());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestLocationUpdates();
        }else {
            if (mFusedLocationClient != null){
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        mMapView.onResume();
        if (getActivity() != null) {
            preferences = getActivity().getSharedPreferences("ToMap", Context.MODE_PRIVATE);
            // Defaults are zoom 12.5 and the label "4.0 Km" when nothing has been saved yet.
            getzoom = preferences.getFloat("Zoom", defaultZoom);
            String getdistance = preferences.getString("Radios", "4.0 Km");
            distance_text.setText(getdistance);
            // OK keeps the saved radius until a camera move measures a new one.
            filtered2 = PhoneAndUserData.SearchRadius(getActivity());
        }
        // Updates stop at onPause; a shown fragment restarts them here.
        if (!isHidden()) {
            requestLocationUpdates();
        }

        // The listeners are set again on each resume, replacing the earlier ones.
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    preferences = getActivity().getSharedPreferences("ToMap", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    // filtered2 holds the saved radius from onResume until the camera move listener in
                    // SetUserLocation measures a new one. Before the map is ready the saved zoom stays.
                    editor.putString("Radios", filtered2);
                    editor.putFloat("Zoom", mMap != null ? mMap.getCameraPosition().zoom : getzoom);
                    editor.apply();
                    // OnDone is called after editor.apply(), which updates the in-memory
                    // preferences at once, so the host sees the new radius and zoom.
                    if (From.equals("Maps") || From.equals("Search") || From.equals("Offers")){
                        setOnRadiusClickListener = (SetOnRadiusClickListener) getContext();
                        setOnRadiusClickListener.OnDone();
                    }else if (From.equals("Settings")){
                        // The Settings row gets filtered2, a space and the km string, for example
                        // "4.16" followed by that string.
                        String RadiusTitle = filtered2 + " " + getContext().getResources().getString(R.string.ditance_km);
                        Settings_Activity settings_activity = (Settings_Activity)getContext();
                        settings_activity.search_radius.setText(RadiusTitle);
                    }
                    // The three map-based callers hide the fragment so the same instance, with its
                    // map, can be shown again. Every other caller removes it.
                    if (From.equals("Maps") || From.equals("Search") || From.equals("Offers")) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                                .hide(fragment)
                                .commitAllowingStateLoss();
                    }else {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    if (From.equals("Maps") || From.equals("Search") || From.equals("Offers")) {
                        // The cast is made only here if OK never set the listener.
                        if (setOnRadiusClickListener == null){
                            setOnRadiusClickListener = (SetOnRadiusClickListener) getContext();
                        }
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                                .hide(fragment)
                                .commitAllowingStateLoss();
                        // OnClose runs after the hide commit has been queued.
                        setOnRadiusClickListener.OnClose();
                    }
                    else{
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * Call only when mMap is non-null. With no location the flag is cleared, so a later fix can
     * try again.
     */
    private  void SetUserLocation(){
        if (nowLocation != null){
            LocationDetected = true;
            // Clears the old marker and circle, so repeated calls such as from checkRadius do not
            // stack them.
            mMap.clear();
            final LatLng currentlocation = new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude());
            // An anchor of 0.5, 0.5 centres the marker icon on the position.
            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_marker)).position(currentlocation).title("You")).setAnchor(0.5f , 0.5f);
            // The camera jumps to getzoom minus 0.1 (e.g. 12.4 for 12.5), then animates to getzoom
            // after 100 ms. The listener below is installed before that runnable runs, so the
            // animation fires onCameraMove and sets the first measured radius and label.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(currentlocation).zoom(getzoom - 0.1f).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the animation if the fragment has lost its context by then.
                    if (mMap != null && getContext() != null)
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(currentlocation).zoom(getzoom).build()));
                }
            } , 100);
            if (getContext() != null) {
                // A 200 m placeholder circle with no stroke. The first camera move resizes it.
                circle = mMap.addCircle(new CircleOptions().center(currentlocation).fillColor(getContext().getResources().getColor(R.color.circle_color)).strokeColor(Color.TRANSPARENT).radius(200));
            }else if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }

            // Runs on every camera move, so the circle and label follow the zoom live.
            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {

                    // The four corners of the visible map area. On a rotated or tilted map they
                    // are not a rectangle.
                    VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

                    LatLng farRight = visibleRegion.farRight;
                    LatLng farLeft = visibleRegion.farLeft;
                    LatLng nearRight = visibleRegion.nearRight;
                    LatLng nearLeft = visibleRegion.nearLeft;

                    // The midpoints of the right and left edges of the visible region are passed to
                    // distanceBetween, which gives the visible width in metres.
                    double latleftBottom = (farRight.latitude + nearRight.latitude) / 2;
                    double longleftBottom = (farRight.longitude + nearRight.longitude) / 2;
                    double latleftBottom2 = (farLeft.latitude + nearLeft.latitude) / 2;
                    double longleftBottom2 = (farLeft.longitude + nearLeft.longitude ) / 2;
                    float[] output = new float[2];
                    Location.distanceBetween(
                            latleftBottom,
                            longleftBottom,
                            latleftBottom2,
                            longleftBottom2,
                            output
                    );
                    float measure ;
                    // Example: a visible width of 10000 m gives a measure of 4166.67, a circle
                    // radius of 4166 m and the label "4.16".
                    measure = output[0] / 2.4f;
                    // The circle radius is the width / 2.4 in metres, truncated to int, so the
                    // circle fits inside the map.
                    circle.setRadius((int) measure);
                    // The float quotient is widened to double, so the string shows float digits,
                    // such as 4.1666665.
                    double getmeasure = (double)(measure / 1000);
                    String measure_KM = getmeasure+"";
                    // Label = the same radius in km, cut to four characters. Example: 1234 m gives
                    // 1.234, shown as "1.23".
                    filtered2 = measure_KM.subSequence(0, 4).toString();
                    distance_text.setText(filtered2 + " " + getContext().getResources().getString(R.string.ditance_km));
                }
            });
        }else {
            LocationDetected = false;
        }
    }

    /**
     * Lets the host re-read the saved zoom and radius, for example before showing the fragment
     * again, and re-centres at once from the stored nowLocation instead of waiting for a new fix.
     */
    public void checkRadius(){
        if (getActivity() != null) {
            preferences = getActivity().getSharedPreferences("ToMap", Context.MODE_PRIVATE);
            getzoom = preferences.getFloat("Zoom", defaultZoom);
            String getdistance = preferences.getString("Radios", "4.0 Km");
            distance_text.setText(getdistance);
            if (mMap != null){
                SetUserLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the map, stops the updates and clears LocationDetected, so the
        // next fix after resuming re-centres the camera.
        mMapView.onPause();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        LocationDetected = false;
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
            // Forwards the destroy to the MapView.
            mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    private void hidevavbar() {
        // Immersive sticky full screen. Status and navigation bars are hidden, and a swipe shows
        // them only for a while.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Same steps as Fragment_coin_win.hideKeyboard. The focused view's token is used, or a new
     * View when nothing has focus.
     */
    public static void hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view == null) {
            view = new View(context);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
