/*
 * Shows a map with a horizontal, snapping card list of places found around the saved location by a
 * text or category search. A search clears the map, the markers and the list, then
 * getDillunaPlaces posts a paged request. Its items become cards and custom markers; when it
 * yields too few, or fails, getGooglePlaces adds Nearby Search results not already listed.
 * recyclerArray, MarkerInfo, pagenumber and the inRequest, pagingFinished and LastPage flags are
 * shared by the request callbacks, the scroll listeners and the map listeners. Snapping a card
 * moves the camera to its place, and tapping a marker scrolls to its card.
 */
package app.ralletia.marketing.com.dilluna.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Activities.Information_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Adapters.Map_RecyclerViewAdapter;
import app.ralletia.marketing.com.dilluna.ItemDecoration.Map_Recyclerview_ItemDecoration;
import app.ralletia.marketing.com.dilluna.Models.Map_Data;
import app.ralletia.marketing.com.dilluna.Others.AnimationClass;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.GooglePlaceDetailsImages;
import app.ralletia.marketing.com.dilluna.Others.Hide_Keyboard;
import app.ralletia.marketing.com.dilluna.Others.Hide_NavBar;
import app.ralletia.marketing.com.dilluna.Others.NumbersInEnglish;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Listeners;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map callback comes from getMapAsync, and card taps come from the adapter through
 * setOnCardClickListener. The connection-failure callback is implemented with an empty body.
 */
public class Maps_Fragment extends Fragment implements OnMapReadyCallback, Listeners.onCardClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Stays null until onMapReady runs, so every path that draws markers or clears the map depends
     * on the map being ready first.
     */
    public GoogleMap mMap;
    private MapView mMapView;
    public EditText searchbox;
    private ImageView distance_img, menu_img;
    private RecyclerView recyclerView;
    private ArrayList<Map_Data> recyclerArray;
    private Map_RecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * recycleranimated is true while the card list is slid down during a user gesture on the map.
     * once makes sure the snap helper is attached to the RecyclerView a single time, because
     * attaching a second snap helper throws IllegalStateException.
     */
    private boolean recycleranimated, once;
    private Map_Distance_Fragment radius_fragment;
    private ProgressBar loading;
    /**
     * Both of these are overwritten by every marker callback; MarkerInfo is the only lasting
     * record of the markers that were added.
     */
    private MarkerOptions placemarkeroptions;
    private GooglePlaceDetailsImages googlePlaceDetailsImages;
    private Map_Recyclerview_ItemDecoration decoration;
    private CardView showMore;
    private PagerSnapHelper snapHelper;
    /**
     * snappedposition is written by findSnapView and read by the idle-scroll listener. pagenumber
     * is 1-based and is sent as the page index. The search text must be longer than
     * SearchCharsNum, so with 1, "ab" is accepted and "a" shows the short-text toast.
     */
    private int snappedposition, pagenumber = 1, pagesize = 5, SearchCharsNum = 1;
    private Marker placemarker;
    private Main_Activity MainActivity;
    private SharedPreferences prefsFirst;
    /**
     * inRequest blocks scroll-triggered paging while a request is in flight. pagingFinished stops
     * further pages once a response has fallen back to Google results. IsThereRequest holds a
     * search that was asked for before the map was ready.
     */
    private boolean pagingFinished = false, inRequest = false, IsThereRequest = false;
    /**
     * Both parameters are ignored, and the fragment gets an empty arguments bundle.
     */
    public static Maps_Fragment newInstance(String param1, String param2) {
        Maps_Fragment fragment = new Maps_Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Keys are the LatLng's toString followed by the place id, so the snap listener can find a
     * marker again from a card's coordinates and id. The map is created in onMapReady, so it is
     * null until then.
     */
    private HashMap<String, Marker> MarkerInfo;
    /**
     * When true, a camera move no longer fades the show-more button back in. SearchRequest resets
     * it to false on a refreshed search.
     */
    private boolean LastPage = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_map_activity, container, false);
        Instilization(view, savedInstanceState);
        return view;
    }

    /**
     * Finds the views, starts the distance icon animation, then runs Init and Fonts in that order.
     */
    private void Instilization(View view, Bundle savedInstanceState) {
        searchbox = view.findViewById(R.id.searchbox_Map);
        recyclerView = view.findViewById(R.id.myrecyclerviwe);
        loading = view.findViewById(R.id.progressBar2);
        distance_img = view.findViewById(R.id.map_distance_image);
        menu_img = view.findViewById(R.id.map_menu_image);
        showMore = view.findViewById(R.id.moreResults);
        mMapView = view.findViewById(R.id.map);
        new AnimationClass(distance_img).StartAnimation();
        Init(view, savedInstanceState);
        Fonts();
    }

    /**
     * MapView requires its host to forward lifecycle calls, so onCreate and onResume are passed on
     * here and the other callbacks are forwarded further down. MapsInitializer runs before
     * getMapAsync so that BitmapDescriptorFactory can be used later when the markers are built.
     * Initialization errors are only printed to the log.
     */
    private void Init(View view, Bundle savedInstanceState) {
        mMapView = view.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        googlePlaceDetailsImages = new GooglePlaceDetailsImages(getContext());
        try {
            if (getActivity() != null) {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(this);
        searchbox.clearFocus();
        searchbox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        radius_fragment = new Map_Distance_Fragment();
        // The adapter wraps this same list object. Results reach the cards by clearing and adding
        // to this list, so it must not be replaced by a new one.
        recyclerArray = new ArrayList<>();
        recycleranimated = false;
        once = true;
        // The host activity is cast to Main_Activity; the click handlers use it to set a flag and
        // to open the navigation drawer.
        MainActivity = (Main_Activity) getActivity();
        loading.setVisibility(View.GONE);
        // Must run after recyclerArray exists, because the adapter is built on that list.
        readrcycler();
        Buttons_Handler();
    }

    private void Buttons_Handler() {
        distance_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    new Hide_Keyboard(getActivity());
                    new Hide_NavBar(getActivity());
                }
                // Marks the distance fragment as open on the host before it is shown.
                MainActivity.IsDistanceFragmentOpen=true;
                Bundle bundle = new Bundle();
                // Tells the distance fragment that it was opened from this map screen.
                bundle.putString("Fragment_From", "Maps");
                CheckIfFragmentAvailable(bundle);
            }
        });
        menu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Open_NavigationDeawer();
                searchbox.clearFocus();
                new Hide_Keyboard(getActivity());
            }
        });
        // Requests the next page, with no refresh, and fades the button out. Because the alpha is
        // compared exactly, a tap while the button is still fading in leaves its animation alone.
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRequest(false, false);
                if (showMore.getAlpha() == 1F)
                    showMore.animate().alpha(0F).setDuration(200).start();
            }
        });
        // The search key is consumed by returning true. The length check here uses the untrimmed
        // text, and SearchRequest checks the trimmed text again before searching.
        searchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchbox.getText().toString().length() > SearchCharsNum) {
                        // A refreshed search calls mMap.clear, so it only runs once the map is
                        // ready.
                        if (mMap != null)
                            SearchRequest(true, true);
                    } else {
                        if (getContext() != null)
                            Toast.makeText(MainActivity, getContext().getResources().getString(R.string.mini_text_error), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Picks the regular typeface that matches the phone's language and applies it to the search
     * box.
     */
    private void Fonts() {
        if (getContext() != null) {
            Typeface typeface = new CustomFonts_Ar_En(getContext(), PhoneAndUserData.PhoneLanguage(getContext(), false)).regular_Typeface();
            searchbox.setTypeface(typeface);
        }
    }

    /**
     * A fragment that was never added reports isHidden false, so the first call takes the add
     * branch into the maps container. A hidden fragment has its radius checked and is then shown.
     * commitAllowingStateLoss lets the transaction go through even after the state has been saved,
     * but that transaction can be lost if the state is restored.
     */
    public void CheckIfFragmentAvailable(Bundle bundle) {
        radius_fragment.setArguments(bundle);
        if (radius_fragment.isHidden()) {
            if (getActivity() != null) {
                radius_fragment.checkRadius();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                        .show(radius_fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                        .add(R.id.Fragment_Layout_maps, radius_fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Forwards resume to the MapView, as the MapView lifecycle requires.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    /**
     * When the fragment becomes visible, the search waits 700 ms and then runs with the shared
     * search values. If the map is not ready yet, the search is left to onMapReady through
     * IsThereRequest. Afterwards the shared text is copied into the box; the search itself reads
     * AppSharedData.SEARCH_TEXT, not the box.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
             // The Handler is created on the thread that calls setMenuVisibility, so the delayed
             // runnable runs on that same thread's looper.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     if(getContext()!=null){
                         if (mMap != null) {
                             SearchFragment_Data();
                             IsThereRequest=false;
                         } else {
                             // The map is not ready yet; onMapReady runs the search
                             IsThereRequest=true;
                         }
                         if (searchbox!=null)
                             searchbox.setText(AppSharedData.SEARCH_TEXT);
                     }
                 }
             },700);
        }
    }

    /**
     * The lint check for the location permission is silenced. setMyLocationEnabled throws
     * SecurityException unless the location permission has been granted before the map is ready.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setMyLocationEnabled(true);
        // Runs a search that was deferred because the map was not ready. Its response arrives
        // asynchronously after this method returns, so MarkerInfo, created below, exists by the
        // time markers are stored.
        if(IsThereRequest)
            SearchFragment_Data();
        // Centres the camera on the saved location at zoom 12, but only when a location has been
        // stored.
        if(AppSharedData.LOCATION_MODEL!=null)
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppSharedData.LOCATION_MODEL.getLatitude(), AppSharedData.LOCATION_MODEL.getLongitude()), 12));
        if (getContext() != null) {
            // Padding of 80 dp at the top and 6 dp on the other sides keeps the map's controls and
            // camera centre clear of that band.
            int top = (int) PhoneAndUserData.pxFromDp(getContext(), 80);
            int mapPadding = (int) PhoneAndUserData.pxFromDp(getContext(), 6);
            mMap.setPadding(mapPadding,top,mapPadding,mapPadding);
        }
        // Created fresh each time the map becomes ready; the search methods only clear it when it
        // is non-null.
        MarkerInfo = new HashMap<>();
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (getActivity() != null) {
                    new Hide_Keyboard(getActivity());
                }
                searchbox.clearFocus();
            }
        });
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures slide the card list down, by the screen height divided by
                // 2.25. For example, a height of 1800 px gives an 800 px shift. The
                // recycleranimated flag stops the animation from restarting on every move.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    if (!recycleranimated) {
                        if (getContext() != null)
                            recyclerView.animate().translationY((PhoneAndUserData.ScreenSize(getContext(), PhoneAndUserData.ScreenHeight, false) / 2.25f)).setDuration(500).start();
                        recycleranimated = true;
                        if (getActivity() != null)
                            new Hide_NavBar(getActivity());
                    }
                }
                // Any camera move, whether from a gesture or an animation, fades the show-more
                // button back in unless LastPage is set.
                if (showMore.getAlpha() == 0F && !LastPage)
                    showMore.animate().alpha(1F).setDuration(300).start();
            }
        });
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // When the camera stops, the card list slides back to its resting place.
                if (recycleranimated) {
                    recyclerView.animate().translationY(0).setDuration(500).start();
                    recycleranimated = false;
                }
            }
        });

        // Scrolls to the card named like the marker. Returning false keeps the map's default
        // marker behaviour, which centres the camera and opens the info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Recyclerview_scrollTo(marker.getTitle());
                return false;
            }
        });
    }

    /**
     * AppSharedData.LOCATION_MODEL must be non-null, because it is read without a check. The
     * posted form returns an "item" array. Each entry is appended to recyclerArray at once, and
     * its marker is added later, once its icon has loaded. The size of the list then decides
     * whether Google results are also fetched.
     */
    private void getDillunaPlaces(String textSearch, String placeType, String category,boolean Scroll) {
        String latlng = AppSharedData.LOCATION_MODEL.getLatitude() + "," + AppSharedData.LOCATION_MODEL.getLongitude();
        inRequest = true;
        // The page is read now: the request builds its parameters later, on the network thread.
        final String pageindex = String.valueOf(pagenumber);
        if (getContext() != null) {
            RequestQueue requestQueue = App.getRequestQueue(getContext());
            // Volley delivers both listeners on the main thread, so the UI and the shared fields
            // can be touched directly inside them.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/Places.ashx",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A fragment detached before the answer came shows nothing of it.
                            if (response != null && getActivity() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A missing "item" array throws JSONException. The catch below
                                    // clears the spinner and inRequest, and execution still goes
                                    // on to the fallback check.
                                    JSONArray results = jsonObject.getJSONArray("item");
                                    if (results.length() > 0) {
                                        for (int i = 0; i < results.length(); i++) {
                                            String id = results.getJSONObject(i).getString("id");
                                            String branchid = results.getJSONObject(i).getString("branchid");
                                            String categoryname = results.getJSONObject(i).getString("categoryname");
                                            String categoryicon = results.getJSONObject(i).getString("categoryicon");
                                            String googleplaceId = results.getJSONObject(i).getString("googleplaceid");
                                            String name = results.getJSONObject(i).getString("name");
                                            String latitdue = results.getJSONObject(i).getString("latitude");
                                            String longitude = results.getJSONObject(i).getString("longitude");
                                            String dist = results.getJSONObject(i).getString("distance");
                                            String logo = results.getJSONObject(i).getString("logo");
                                            String offers = results.getJSONObject(i).getString("offers");
                                            double defaultLatitude = Double.parseDouble(latitdue);
                                            double defaultLongitude = Double.parseDouble(longitude);
                                            // DecimalFormat follows the default locale, so its
                                            // output can hold digits or separators that
                                            // parseDouble rejects; the text goes through
                                            // arabicToDecimal before parsing. For example, 3.46 is
                                            // formatted by "#0.0" as 3.5.
                                            String formatted_distance = new DecimalFormat("#0.0").format(Double.parseDouble(dist));
                                            double distance = Double.parseDouble(new NumbersInEnglish().arabicToDecimal(formatted_distance));
                                            // The card exists before its marker does, so a card
                                            // whose icon never loads has no marker, and its snap
                                            // finds nothing in MarkerInfo.
                                            recyclerArray.add(new Map_Data(name, logo, distance, defaultLatitude,defaultLongitude, id,branchid,categoryname,googleplaceId,offers));
                                            final LatLng placesLatlng = new LatLng(defaultLatitude, defaultLongitude);
                                            // Glide loads the category icon asynchronously.
                                            // Markers therefore appear in the order their icons
                                            // finish loading, not in the order of the list.
                                            Glide.with(getContext()).asBitmap().load(categoryicon).into(new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    // The category icon is scaled to the size from
                                                    // pxFromDp(20) and drawn at offset size + margin on
                                                    // both axes over marker_bg. The result is then
                                                    // scaled to pxFromDp(40). For example, with values
                                                    // of 40, 80 and 6 px, the icon is 40×40, drawn at
                                                    // (46,46), and the marker is 80×80.
                                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_bg);
                                                    int size = (int) PhoneAndUserData.pxFromDp(getContext(),20);
                                                    int markersize = (int) PhoneAndUserData.pxFromDp(getContext(),40);
                                                    int margin = (int) PhoneAndUserData.pxFromDp(getContext(),3);
                                                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                                                            resource, size, size, true);
                                                    // A new bitmap is drawn into because the decoded
                                                    // resource may be immutable; createBitmap with a
                                                    // width, height and config returns a mutable bitmap.
                                                    Bitmap mutableBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());
                                                    Canvas canvas = new Canvas(mutableBitmap);
                                                    canvas.drawBitmap(icon, new Matrix(), null);
                                                    canvas.drawBitmap(resizedBitmap, size+margin, size+margin, new android.graphics.Paint());
                                                    placemarkeroptions = new MarkerOptions();
                                                    placemarkeroptions.position(placesLatlng);
                                                    placemarkeroptions.title(name);
                                                    placemarkeroptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mutableBitmap, markersize, markersize, false)));
                                                    // The centre of the icon sits on the coordinate, not
                                                    // its bottom edge.
                                                    placemarkeroptions.anchor(0.5f, 0.5f);
                                                    placemarker = mMap.addMarker(placemarkeroptions);
                                                    // Stored under the coordinate string followed by the
                                                    // server id. The idle-scroll listener rebuilds the
                                                    // same key from a card's getLat, getLong and getId.
                                                    MarkerInfo.put(placesLatlng+id,placemarker);
                                                }
                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    if (loading != null && loading.getVisibility() == View.VISIBLE)
                                        loading.setVisibility(View.GONE);
                                    inRequest = false;
                                }
                                if(getActivity()!=null)
                                    prefsFirst=getActivity().getSharedPreferences("ToMap",Context.MODE_PRIVATE);
                                SharedPreferences.Editor PlaceEditor = prefsFirst.edit();
                                // Too few own results: fall back to Google Places
                                if (recyclerArray.size() < (pagenumber * pagesize) && recyclerArray.size() < 10) {
                                    PlaceEditor.putString("", "google");
                                    PlaceEditor.apply();
                                    getGooglePlaces(textSearch, placeType);
                                    pagingFinished = true;
                                }else{
                                    pagingFinished = false;
                                    PlaceEditor.putString("", "dilluna");
                                    PlaceEditor.apply();
                                    // The whole list is re-sorted by distance after every page, so
                                    // cards from earlier pages can change position when new ones
                                    // arrive.
                                    Collections.sort(recyclerArray, new Comparator<Map_Data>() {
                                        @Override
                                        public int compare(Map_Data lhs, Map_Data rhs) {
                                            return Double.compare(lhs.getDist(), rhs.getDist());
                                        }
                                    });
                                    // Attaches the adapter again if the RecyclerView has lost it,
                                    // before notifying it of the new data.
                                    if (recyclerView.getAdapter() == null)
                                        recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // A one-pixel nudge puts the list through a scroll back to
                                    // idle. The snap helper then runs findSnapView, which moves
                                    // the camera to the snapped card. The nudge is negative when
                                    // PhoneLanguage returns "1".
                                    if(Scroll){
                                        if (PhoneAndUserData.PhoneLanguage(getContext(), true).equals("1")) {
                                            recyclerView.smoothScrollBy(-1, 0);
                                        } else
                                            recyclerView.smoothScrollBy(1, 0);
                                    }
                                    if (loading != null && loading.getVisibility() == View.VISIBLE)
                                        loading.setVisibility(View.GONE);
                                    inRequest = false;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        prefsFirst = getActivity().getSharedPreferences("ToMap", Context.MODE_PRIVATE);
                        SharedPreferences.Editor PlaceEditor = prefsFirst.edit();
                        PlaceEditor.putString("", "google");
                        PlaceEditor.apply();
                        getGooglePlaces(textSearch, placeType);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("keyword", textSearch);
                    params.put("location", latlng);
                    params.put("radius", PhoneAndUserData.SearchRadius(getContext()));
                    params.put("id", PhoneAndUserData.getUserID(getContext()));
                    params.put("fcmtoken", PhoneAndUserData.getPhoneToken(getContext()));

                    params.put("category", category);
                    params.put("countrycode", PhoneAndUserData.getSavedIsoCode(getContext()));
                    params.put("language", PhoneAndUserData.PhoneLanguage(getContext(), true));

                    params.put("pagesize", String.valueOf(pagesize));
                    params.put("pageindex", pageindex);
                    return params;
                }
            };
            // A 10-second timeout with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            requestQueue.add(stringRequest);
        }
    }

    /**
     * The saved radius is taken as kilometres and sent in metres, so "5" becomes 5000.0. A
     * non-empty type searches by type and ignores the text; otherwise the text is URL-encoded as
     * the keyword. LOCATION_MODEL must be non-null.
     */
    private void getGooglePlaces(String placetext, String type) {
        if (getContext() != null) {
            float radius = Float.parseFloat(PhoneAndUserData.SearchRadius(getContext()));
            String searchapi;
            radius = radius * 1000;
            if (!type.equals("")) {
                searchapi = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" +
                        "location=" + AppSharedData.LOCATION_MODEL.getLatitude() + "," + AppSharedData.LOCATION_MODEL.getLongitude() +
                        "&radius=" + radius + "&type=" + type + "&key=" + getResources().getString(R.string.google_places_key);
            } else {
                searchapi = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" +
                        "location=" + AppSharedData.LOCATION_MODEL.getLatitude() + "," + AppSharedData.LOCATION_MODEL.getLongitude() +
                        "&radius=" + radius + "&keyword=" + Uri.encode(placetext) + "&key=" + getResources().getString(R.string.google_places_key);
            }
            RequestQueue requestQueue = App.getRequestQueue(getContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    searchapi,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String placename, placetype, place_id, icon;
                                ArrayList<Map_Data> recycleritems = new ArrayList<>();
                                // Each result gives a name, a types array, a place id, an icon URL
                                // and a geometry location.
                                JSONArray results = response.getJSONArray("results");
                                for (int i = 0; i < results.length(); i++) {
                                    placename = results.getJSONObject(i).getString("name");
                                    placetype = results.getJSONObject(i).getString("types");
                                    place_id = results.getJSONObject(i).getString("place_id");
                                    icon = results.getJSONObject(i).getString("icon");
                                    // Keep only the first entry of the JSON "types" array
                                    placetype = placetype.replace("[", "").replace("]", "");
                                    // For example, ["cafe","food"] loses its brackets to become
                                    // "cafe","food", is split at the first comma into "cafe", and
                                    // ends as cafe.
                                    placetype = placetype.split(",")[0].replace("\"", "");
                                    double defaultLatitude = Double.parseDouble(results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lat"));
                                    double defaultLongitude = Double.parseDouble(results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lng"));

                                    // Drops results whose place id already belongs to a card. For
                                    // example, with Google ids [A,B] and place_id B: at x=0
                                    // visible becomes true, at x=1 it matches, visible becomes
                                    // false and x jumps to the end, so the loop stops. A result
                                    // with an empty place id is always added.
                                    if (recyclerArray != null && recyclerArray.size() > 0) {
                                        if (!place_id.equals("")) {
                                            boolean visible = true;
                                            for (int x = 0; x < recyclerArray.size(); x++) {
                                                if (recyclerArray.get(x).getGoogleid().equals(place_id)) {
                                                    x = recyclerArray.size() - 1;
                                                    visible = false;
                                                } else visible = true;
                                            }
                                            if (visible) {
                                                recycleritems.add(addItems(place_id, placename, placetype, defaultLatitude, defaultLongitude, icon));
                                            }
                                        } else
                                            recycleritems.add(addItems(place_id, placename, placetype, defaultLatitude, defaultLongitude, icon));
                                    } else if (recyclerArray.size() == 0) {
                                        recycleritems.add(addItems(place_id, placename, placetype, defaultLatitude, defaultLongitude, icon));

                                    }
                                }
                                // The Google results are sorted only among themselves and then
                                // appended, so cards that are already listed stay in front of
                                // them.
                                Collections.sort(recycleritems, new Comparator<Map_Data>() {
                                    @Override
                                    public int compare(Map_Data lhs, Map_Data rhs) {
                                        return Double.compare(lhs.getDist(), rhs.getDist());
                                    }
                                });
                                recyclerArray.addAll(recycleritems);
                            } catch (Exception e) {
                                if (loading != null && loading.getVisibility() == View.VISIBLE)
                                    loading.setVisibility(View.GONE);
                                inRequest = false;
                            }
                            // The same one-pixel nudge as in getDillunaPlaces, so the snap helper
                            // settles and the camera follows; it is only done when there are at
                            // least two cards.
                            if (recyclerArray.size() > 1) {
                                if (PhoneAndUserData.PhoneLanguage(getContext(), true).equals("1")) {
                                    recyclerView.smoothScrollBy(-1, 0);
                                } else
                                    recyclerView.smoothScrollBy(1, 0);
                            }
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                            inRequest = false;
                            // The toast appears only when neither source produced a card.
                            if (recyclerArray.size() == 0 && getContext() != null)
                                Toast.makeText(getContext(), getResources().getString(R.string.noResults), Toast.LENGTH_LONG).show();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (loading != null && loading.getVisibility() == View.VISIBLE)
                                loading.setVisibility(View.GONE);
                            inRequest = false;
                        }
                    }
            );
            requestQueue.add(jsonObjectRequest);
            // Refreshes the list as soon as the request is queued. The fallback branch of
            // getDillunaPlaces adds its own results without notifying, so this shows them before
            // the Google answer arrives.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the card for a Google result. It starts the icon load for the marker and a separate
     * photo lookup, then returns the card at once; both loads complete it later. The place id is
     * used as both the card id and the Google id, and the marker key uses it too.
     */
    private Map_Data addItems(String id, String name, String type, double Latitude, double Longitude, String categoryicon) {
        if (!recyclerArray.contains(id)) {
            final LatLng placesLatlng = new LatLng(Latitude, Longitude);
                if (getActivity() != null&&getContext()!=null) {
                    Glide.with(getActivity()).asBitmap().load(categoryicon).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_bg);
                            int size = (int) PhoneAndUserData.pxFromDp(getContext(),20);
                            int markersize = (int) PhoneAndUserData.pxFromDp(getContext(),40);
                            int margin = (int) PhoneAndUserData.pxFromDp(getContext(),3);
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                                    resource, size, size, true);
                            Bitmap mutableBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());
                            Canvas canvas = new Canvas(mutableBitmap);
                            canvas.drawBitmap(icon, new Matrix(), null);
                            // The same composition as for the server results: the category icon is
                            // scaled, drawn over marker_bg, and the whole image is then scaled to
                            // the marker size.
                            canvas.drawBitmap(resizedBitmap, size+margin, size+margin, new android.graphics.Paint());
                            placemarkeroptions = new MarkerOptions();
                            placemarkeroptions.position(placesLatlng);
                            placemarkeroptions.title(name);
                            placemarkeroptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mutableBitmap, markersize, markersize, false)));
                            placemarkeroptions.anchor(0.5f, 0.5f);
                            placemarker = mMap.addMarker(placemarkeroptions);
                            MarkerInfo.put(placesLatlng+id,placemarker);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
                // Constructor order, as in getDillunaPlaces: name, logo, distance, latitude,
                // longitude, id, branch id, category, Google id, offers. The logo starts empty,
                // the Google type fills the category, the offers are "0", and the distance is
                // computed from the saved location.
                final Map_Data data=new Map_Data(name, "", PhoneAndUserData.CalculateDistance(AppSharedData.LOCATION_MODEL.getLatitude(), AppSharedData.LOCATION_MODEL.getLongitude(), Latitude, Longitude), Latitude, Longitude, id,"",type,id,"0");
                if (getContext() != null) {
                    googlePlaceDetailsImages.GetImageFromPlaceID(id, new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            // A photo that comes after the fragment was detached is dropped.
                            if (getContext() != null && fetchPlaceResponse.getPlace().getPhotoMetadatas() != null && fetchPlaceResponse.getPlace().getPhotoMetadatas().size() > 0) {
                                // Only the first photo is used, requested at most 800 pixels wide.
                                // The card returned earlier is changed in place and the adapter is
                                // then notified.
                                String backgrroundImage = "https://maps.googleapis.com/maps/api/place/photo?" + "maxwidth=800" +
                                        "&photoreference=" + fetchPlaceResponse.getPlace().getPhotoMetadatas().get(0).a() + "&key=" + getContext().getResources().getString(R.string.google_places_key);
                                data.setLogo(backgrroundImage);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                return data;
            }
        return null;
    }

    /**
     * findSnapView is what the snap helper calls to choose where to settle; the override records
     * that position and, when the list is idle, animates the camera to the card at zoom 16. The
     * scroll listener then opens the info window of that card's marker. A new helper is created on
     * every call, but it is only attached when once allows it.
     */
    public void SnappedItem() {
        snapHelper = new PagerSnapHelper() {
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View snapView = super.findSnapView(layoutManager);
                if (snapView != null) {
                    snappedposition = layoutManager.getPosition(snapView);
                    if (snappedposition != RecyclerView.NO_POSITION) {
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            LatLng place = new LatLng(recyclerArray.get(snappedposition).getLat(), recyclerArray.get(snappedposition).getLong());
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(place)
                                    .zoom(16).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                }
                return snapView;
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerArray.size() > 0) {
                        // If the snapped position is still inside the list, that card is used. If
                        // it equals the size, the last card is used; for example, size 5 with
                        // position 5 uses card 4. A larger position does nothing.
                        if (recyclerArray.size() > snappedposition) {
                            LatLng markerlatlng = new LatLng(recyclerArray.get(snappedposition).getLat(), recyclerArray.get(snappedposition).getLong());
                            String markerId = recyclerArray.get(snappedposition).getId();
                            Marker marker = MarkerInfo.get(markerlatlng + markerId);
                            if (marker!=null) {
                                marker.showInfoWindow();
                            }
                        } else if (recyclerArray.size() == snappedposition) {
                            LatLng markerlatlng = new LatLng(recyclerArray.get(recyclerArray.size() - 1).getLat(), recyclerArray.get(recyclerArray.size() - 1).getLong());
                            String markerId = recyclerArray.get(recyclerArray.size() - 1).getId();
                            Marker marker = MarkerInfo.get(markerlatlng+markerId);
                            if (marker!=null) {
                                marker.showInfoWindow();
                            }
                        }
                    }
                }
            }
        });
    }

    public void readrcycler() {
        // Removes the previous decoration before adding a new one, so repeated calls do not stack
        // spacing.
        recyclerView.removeItemDecoration(decoration);
        decoration = new Map_Recyclerview_ItemDecoration(getContext());
        recyclerView.addItemDecoration(decoration);
        // A horizontal layout; together with PagerSnapHelper it settles one card at a time.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new Map_RecyclerViewAdapter(getActivity(), recyclerArray);
        SnappedItem();
        if (once) {
            snapHelper.attachToRecyclerView(recyclerView);
            once = false;
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 20 card views off-screen so that scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        adapter.setOnCardClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(recyclerArray.size()>0) {
                        // Load the next page when the second-to-last card is reached
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // With 5 cards, lastitem is 4, so paging fires when position 3 is the last
                        // visible one and no request is in flight. A list of two cards or fewer
                        // never pages from scrolling.
                        int lastvisibleitemposition = manager.findLastVisibleItemPosition();
                        int lastitem = recyclerArray.size() - 1;
                        if (recyclerArray.size() > 2) {
                            if (lastvisibleitemposition == lastitem - 1 && !inRequest) {
                                if (getActivity() != null)
                                    SearchRequest(false, true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Scrolls to the first card whose name contains the marker title; for example, the title
     * "Cafe" also matches "Cafe Roma". counter keeps later matches from scrolling. A match at
     * index 0, or no match at all, gets a one-pixel nudge, so the list still goes through a
     * scroll-to-idle cycle.
     */
    private void Recyclerview_scrollTo(String markerName) {
        int counter = 0, count = 0;
        for (int i = 0; i < recyclerArray.size(); i++) {
            if (recyclerArray.get(i).getPlace().contains(markerName) && counter == 0) {
                recyclerView.smoothScrollToPosition(i);
                count++;
                if (i == 0) {
                    recyclerView.smoothScrollBy(1, 0);
                }
                counter = 1;
            }
        }
        if (count == 0) {
            recyclerView.smoothScrollBy(1, 0);
        }
    }

    /**
     * Starts page 1 of a search that uses the shared text, place type and category, and clears the
     * map, the markers and the cards first. The spinner is shown until a response path hides it.
     */
    private void SearchFragment_Data() {
        if (getActivity() != null) {
            pagenumber = 1;
            if (mMap != null)
                mMap.clear();
            if (MarkerInfo!=null){
                MarkerInfo.clear();
            }
            recyclerArray.clear();
            adapter.notifyDataSetChanged();
            loading.setVisibility(View.VISIBLE);
            getDillunaPlaces(AppSharedData.SEARCH_TEXT, AppSharedData.SEARCH_PLACE_TYPE,AppSharedData.SEARCH_CATEGORY_ID,true);
            new Hide_Keyboard(getActivity());
        }
    }

    /**
     * With refresh, a new search starts from the trimmed box text with no type or category.
     * Without refresh, the next page is fetched only when the list holds full pages. For example,
     * with pagesize 5, page 1 with 5 items or page 2 with 10 items move on; page 2 with 8 items
     * stops. The division is integer division, so page 2 with 11 items also moves on.
     */
    public void SearchRequest(boolean refresh, boolean SmoothScroll) {
        if (getActivity() != null) {
            String searchtext;
            searchtext = searchbox.getText().toString().trim();
            if (searchbox.getText().toString().trim().length() > SearchCharsNum) {
                if (refresh) {
                    LastPage = false;
                    // The only caller that passes refresh as true checks mMap first, so the map is
                    // ready here.
                    mMap.clear();
                    recyclerArray.clear();
                    if (MarkerInfo!=null){
                        MarkerInfo.clear();
                    }
                    adapter.notifyDataSetChanged();
                    pagenumber = 1;
                    loading.setVisibility(View.VISIBLE);
                    getDillunaPlaces(searchtext, "","",SmoothScroll);
                } else {
                if( (recyclerArray.size()/pagenumber==pagesize) || recyclerArray.size()==pagesize){
                        if(!pagingFinished) {
                            pagenumber++;
                            getDillunaPlaces(searchtext, "","",SmoothScroll);
                        }
                    }
                }
                // The keyboard is hidden whether a new search or a next-page request was made.
                new Hide_Keyboard(getActivity());
            } else {
                if (getContext() != null)
                    Toast.makeText(MainActivity, getContext().getResources().getString(R.string.mini_text_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only a tap on the first completely visible card, which is the settled one, opens the details
     * screen; a tap on any other card scrolls to it instead. PlaceLatLng, Latitude and Longitude
     * carry the saved location, not the card's coordinates. BranchId is sent as an empty string
     * when the card has none.
     */
    @Override
    public void onCardClick(Map_Data mapdata, int position) {
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == position) {
            Intent intent = new Intent(getContext(), Information_Activity.class);
            intent.putExtra("PlaceLatLng", AppSharedData.LOCATION_MODEL.getLatitude() + "," + AppSharedData.LOCATION_MODEL.getLongitude());
            intent.putExtra("PlaceId", mapdata.getId());
            intent.putExtra("Category", mapdata.getCategory());
            intent.putExtra("GPlaceId", mapdata.getGoogleid());
            intent.putExtra("Latitude", AppSharedData.LOCATION_MODEL.getLatitude());
            intent.putExtra("Longitude", AppSharedData.LOCATION_MODEL.getLongitude());
            intent.putExtra("placeName", mapdata.getPlace());
            if (!mapdata.getBranchid().isEmpty() && !mapdata.getBranchid().equals(""))
                intent.putExtra("BranchId", mapdata.getBranchid());
            else
                intent.putExtra("BranchId", "");
            if (getActivity() != null)
                getActivity().startActivity(intent);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }
    /**
     * Forwards pause to the MapView.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
        super.onDestroy();
    }

    /**
     * Forwards destroy to the MapView after the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Forwards low-memory callbacks to the MapView so it can release its caches.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();

    }


}
