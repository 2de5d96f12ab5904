/*
 * Shows one place's details screen: name, about text, logo, photo pager, distance, today's opening
 * status, offers, website link, call, navigate and favourite actions. In onCreate it reads the
 * place ids and user coordinates from the intent, wires the views, then calls RequestVolly.
 * RequestVolly picks the data source: when BranchId is empty it queries the Google Places details
 * service by placeId, otherwise it posts to the app's own backend. It may also fetch extra photos
 * by googlePlaceID. Each response fills shared fields (placeLat, placeLong, phoneNumber,
 * placeLogo, category) that the call, navigate and favourite handlers read later, and rebuilds the
 * call dialog once phoneNumber is known.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Adapters.Offers_Info_Adapter;
import app.ralletia.marketing.com.dilluna.Adapters.PagerAdapter;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.HttpRequests.GoogleHttpRquest;
import app.ralletia.marketing.com.dilluna.HttpRequests.Google_Distance;
import app.ralletia.marketing.com.dilluna.HttpRequests.SeenOffers;
import app.ralletia.marketing.com.dilluna.Models.OfferDetailsModel;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.OpenCloseTime;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.LoadingDialog;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.PlaceDetailsDialog;
import app.ralletia.marketing.com.dilluna.Utils.Maps.Navigate_Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single place. Its fields start empty or zero and are filled by the network
 * responses, so the click handlers set up in onCreate act on whatever has arrived by the time they
 * are pressed.
 */
public class Information_Activity extends AppCompatActivity {
    private ViewPager mViewPager;
    private ScrollView scrollView;

    private ImageView slideRight, slideLeft, locationLogo, fave, callUs, slideDown;
    private TextView Navigation,placeName, placeTag, placeAbout, distanceTV, openingTime, offersTitle;
    private TextView goToPlaceWebsite;
    private LinearLayout offersMainLayout;
    private AlertDialog alertDialog;
    private PhoneDatabaseHelper db;
    /**
     * fixedHeight is the collapsed height of the about text, 50 dp converted to pixels in
     * onCreate. mainHeight is the full measured height plus padding, set once by buttons() after
     * layout.
     */
    private int fixedHeight, mainHeight;
    private String placeId, category, phoneNumber, placeLogo,BranchId,googlePlaceID;
    /**
     * Place coordinates stay 0 until a response parses them; the navigate handler uses that zero
     * to tell that nothing has loaded yet.
     */
    private double placeLat, placeLong;
    /**
     * User coordinates from the intent extras, defaulting to 0 when absent; both are passed to the
     * distance request and the navigation helper.
     */
    private double myLat, myLong;
    private LoadingDialog loadingDialog;
    private String lang;
    /**
     * Dial intent built by Call() and started by the call dialog's YES button.
     */
    private Intent callIntent;
    private PagerAdapter adapter;
    private Offers_Info_Adapter offersAdapter;
    private RelativeLayout navigateMainLayout;
    private PlaceDetailsDialog placeDetailsDialog;

    /**
     * faveOn is shown when placeId is in the local database and faveOff when it is not; the
     * favourite click handler and both response handlers keep the icon in step with the database
     * this way.
     */
    private int faveOn = R.drawable.info_addtofave;
    private int faveOff = R.drawable.info_delete_fave;
    private TextView callUsTxt, favTxt, toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The collapsed height is computed before any layout, because buttons() and the slide-down
        // handler compare against it.
        fixedHeight = (int) PhoneAndUserData.pxFromDp(Information_Activity.this, 50);
        Window window = getWindow();
        // On API 17 and below the window goes fullscreen; on API 19 and above
        // FLAG_LAYOUT_NO_LIMITS lets the content draw under the system bars instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_information);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // BranchId starts empty so RequestVolly takes the Google Places path when the intent
        // carries no extras.
        BranchId = "";
        mViewPager = findViewById(R.id.info_viewpager);
        scrollView = findViewById(R.id.info_mScrollview);
        slideLeft = findViewById(R.id.info_slide_left);
        slideRight = findViewById(R.id.info_slide_right);
        locationLogo = findViewById(R.id.info_Place_Logo);
        placeName = findViewById(R.id.info_Placename);
        placeTag = findViewById(R.id.info_Placetag);
        placeAbout = findViewById(R.id.info_AboutPlace);
        Navigation = findViewById(R.id.information_navigation_txt);
        callUsTxt = findViewById(R.id.info_callus_tv);
        favTxt = findViewById(R.id.info_addfave_tv);
        slideDown = findViewById(R.id.info_slidedown);
        fave = findViewById(R.id.info_addtofave);
        callUs = findViewById(R.id.info_callus);
        distanceTV = findViewById(R.id.info_distance_tv);
        openingTime = findViewById(R.id.info_timeinfo_tv);
        RecyclerView offersRecyclerView = (RecyclerView) findViewById(R.id.info_offers_recyclerView);
        offersMainLayout = (LinearLayout) findViewById(R.id.info_offers_main_layout);
        offersTitle = (TextView) findViewById(R.id.info_offers_title);
        goToPlaceWebsite = (TextView) findViewById(R.id.place_link);
        navigateMainLayout = findViewById(R.id.info_navigation_layout);

        toolbarTitle = findViewById(R.id.info_toolbar_title);

        ImageView backClick = findViewById(R.id.backButton_click);
        // lang holds the raw phone language here; RequestVolly later overwrites it with the code
        // "1" or "0" the backend expects, so SetFont and the details dialog must receive it before
        // then.
        lang = PhoneAndUserData.PhoneLanguage(this,false);
        // For any language other than English the back arrow is turned 180 degrees to point the
        // other way.
        if (!lang.equals("en")) backClick.setRotation(180);
        // This dialog is shown only when the backend returns an empty item list. Close just
        // finishes the activity. Remove first clicks the favourite button, which deletes the place
        // from the local database if it is stored there, then finishes.
        placeDetailsDialog = new PlaceDetailsDialog(this, lang, new PlaceDetailsDialog.SetOnDialogCloseClickedListener() {
            @Override
            public void OnCloseClicke(View Press) {
                placeDetailsDialog.HideLoading();
                finish();
            }

            @Override
            public void OnRemoveClicke(View Press) {
                fave.performClick();
                placeDetailsDialog.HideLoading();
                finish();
            }
        });

        backClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SetFont(lang);
        Info_Buttons();
        // The offers block stays hidden until a backend response yields at least one offer.
        offersTitle.setText(getResources().getString(R.string.information_offers_title));
        offersMainLayout.setVisibility(View.GONE);
        offersAdapter = new Offers_Info_Adapter(this);
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        offersRecyclerView.setAdapter(offersAdapter);

        loadingDialog = new LoadingDialog(this);

        adapter = new PagerAdapter(Information_Activity.this);
        mViewPager.setAdapter(adapter);

        ActivityCompat.requestPermissions(Information_Activity.this,
                new String[]{Manifest.permission.INTERNET},
                1);

        db = new PhoneDatabaseHelper(Information_Activity.this);

        // Shows the default placeholder logo with disk and memory caching turned off, so the image
        // a response loads later replaces it without stale cache hits.
        Glide.with(Information_Activity.this).applyDefaultRequestOptions(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true))
                .load(R.drawable.recyclerview_d)
                .into(locationLogo);

        phoneNumber = "";

        // Zero-duration fades hide both pager arrows at once; they fade in only when the first
        // photo is added.
        slideLeft.animate().setDuration(0).alpha(0).start();
        slideRight.animate().setDuration(0).alpha(0).start();

        // PlaceId, BranchId, Category and GPlaceId drive which requests run. A passed-in placeName
        // fills the header right away, so the title shows before any response arrives.
        if (getIntent().getExtras() != null) {
            placeId = getIntent().getStringExtra("PlaceId");
            BranchId = getIntent().getStringExtra("BranchId");
            category = getIntent().getStringExtra("Category");
            googlePlaceID = getIntent().getStringExtra("GPlaceId");
            myLat = getIntent().getDoubleExtra("Latitude", 0);
            myLong = getIntent().getDoubleExtra("Longitude", 0);
            String placeName = getIntent().getStringExtra("placeName");
            if (placeName != null && placeName.length() > 0){
                this.placeName.setText(placeName);
                toolbarTitle.setText(placeName);
            }
        }
        // Must run last: it reads BranchId, placeId, googlePlaceID and lang, and fills the
        // adapters created above.
        RequestVolly();
    }

    /**
     * Posts id, branchid, memberid and language to the backend and fills the whole screen from the
     * first level "item" array. The loading dialog is shown here and hidden on every exit path:
     * empty list, end of parsing, parse exception or network error.
     */
    private void DillunaRequest(final String id, final String branchid,final String Language){
        loadingDialog.ShowLoading();
        StringRequest req = new StringRequest(Request.Method.POST, "https://placesapp.example/PlaceDetails.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("item");
                            // An empty item list means there are no details for this place. The
                            // close/remove dialog is shown instead and nothing else is filled.
                            if (jsonArray.length() == 0){
                                placeDetailsDialog.ShowLoading();
                                if (loadingDialog != null) loadingDialog.HideLoading();
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each field is read with getString, so a missing key throws and
                                // jumps to the outer catch. Fields assigned before that point stay
                                // set, and the loading dialog is hidden.
                                String placename = jsonArray.getJSONObject(i).getString("name");
                                String MainAbout = jsonArray.getJSONObject(i).getString("about");
                                String Lat = jsonArray.getJSONObject(i).getString("latitude");
                                String Long = jsonArray.getJSONObject(i).getString("longitude");
                                String Phone = jsonArray.getJSONObject(i).getString("phone");
                                String Logo = jsonArray.getJSONObject(i).getString("logo");
                                String url = jsonArray.getJSONObject(i).getString("url");
                                if (!url.isEmpty() && !url.equals("null") && url.length()>7){
                                    SetLinkToPlace(url);
                                }else {
                                    goToPlaceWebsite.setVisibility(View.GONE);
                                }
                                toolbarTitle.setText(placename);
                                placeLat = Double.parseDouble(Lat);
                                placeLong = Double.parseDouble(Long);
                                // Distance is fetched separately from the parsed coordinates and
                                // written into distanceTV when its callback fires; the text stays
                                // unchanged until then.
                                new Google_Distance(Information_Activity.this, myLat + "" , myLong +"", placeLat + "" , placeLong +"",
                                        new Google_Distance.SetDistanceRequestCallback() {
                                            @Override
                                            public void OnFinish(String distance) {
                                                distanceTV.setText(distance);
                                            }
                                        });
                                // offers; an item without offers has an empty list
                                offersAdapter.list.clear();
                                // A missing or JSON-null offers key is treated as an empty array,
                                // so the adapter list stays cleared and the offers block is later
                                // hidden.
                                JSONArray offersJsonArray = jsonArray.getJSONObject(i).isNull("offers") ? new JSONArray()
                                        : jsonArray.getJSONObject(i).getJSONArray("offers");
                                for (int ini = 0; ini < offersJsonArray.length(); ini++) {
                                    JSONObject jobj = offersJsonArray.getJSONObject(ini);
                                    // Gson maps each offer object onto OfferDetailsModel by field
                                    // name.
                                    OfferDetailsModel item = new Gson().fromJson(jobj.toString(), OfferDetailsModel.class);
                                    offersAdapter.list.add(item);
                                }
                                // Opening hours have their own try. A missing day key, a value not
                                // shaped like "HH:MM-HH:MM" or a non-number part lands in the
                                // catch below, which shows Close.
                                try{
                                    // Get open days
                                    JSONObject OpenDays = jsonArray.getJSONObject(i).getJSONObject("open_days");
                                    String Saturday = OpenDays.getString("saturday");
                                    String Sunday = OpenDays.getString("sunday");
                                    String Monday = OpenDays.getString("monday");
                                    String Tuesday = OpenDays.getString("tuesday");
                                    String Wednesday = OpenDays.getString("wednesday");
                                    String Thursday = OpenDays.getString("thursday");
                                    String Friday = OpenDays.getString("friday");

                                    //get current day
                                    Calendar calendar = Calendar.getInstance();
                                    Date date = calendar.getTime();
                                    //get Time
                                    int hours = calendar.get(Calendar.HOUR_OF_DAY);
                                    int minuts = calendar.get(Calendar.MINUTE);

                                    // The day name is formatted with Locale.ENGLISH so it matches
                                    // the English keys of open_days whatever the device language
                                    // is.
                                    @SuppressLint("SimpleDateFormat") String name_of_day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date.getTime());

                                    // Only the block for today's name runs. "close" shows the
                                    // closed text; otherwise the value is split on "-" and ":".
                                    // For example "09:30-22:00" gives start 9:30 and end 22:00,
                                    // and these go to OpenCloseTime.houers together with the
                                    // current hour and minute.
                                    if (name_of_day.toLowerCase().equals("saturday")) {
                                        if (name_of_day.toLowerCase().equals("saturday") && Saturday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else{
                                            String[] arrOfStr = Saturday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                    // Sunday, same parsing as Saturday.
                                    if (name_of_day.toLowerCase().equals("sunday")) {
                                        if (name_of_day.toLowerCase().equals("sunday") && Sunday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else {
                                            String[] arrOfStr = Sunday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                    // Monday, same parsing as Saturday.
                                    if (name_of_day.toLowerCase().equals("monday")) {
                                        if (name_of_day.toLowerCase().equals("monday") && Monday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else {
                                            String[] arrOfStr = Monday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                    // Tuesday, same parsing as Saturday.
                                    if (name_of_day.toLowerCase().equals("tuesday")) {
                                        if (name_of_day.toLowerCase().equals("tuesday") && Tuesday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else {
                                            String[] arrOfStr = Tuesday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                    // Wednesday, same parsing as Saturday.
                                    if (name_of_day.toLowerCase().equals("wednesday")) {
                                        if (name_of_day.toLowerCase().equals("wednesday") && Wednesday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else {
                                            String[] arrOfStr = Wednesday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                    // Thursday, same parsing as Saturday.
                                    if (name_of_day.toLowerCase().equals("thursday")) {
                                        if (name_of_day.toLowerCase().equals("thursday") && Thursday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else {
                                            String[] arrOfStr = Thursday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                    // Friday, same parsing as Saturday.
                                    if (name_of_day.toLowerCase().equals("friday")) {
                                        if (name_of_day.toLowerCase().equals("friday") && Friday.equals("close"))
                                            openingTime.setText(getResources().getString(R.string.information_Close));
                                        else {
                                            String[] arrOfStr = Friday.split("-");
                                            String[] mStart = arrOfStr[0].split(":");
                                            String[] mEnd = arrOfStr[1].split(":");
                                            int mStartH = Integer.parseInt(mStart[0]);
                                            int mEndH = Integer.parseInt(mEnd[0]);
                                            int mStartM = Integer.parseInt(mStart[1]);
                                            int mEndM = Integer.parseInt(mEnd[1]);
                                            openingTime.setText(OpenCloseTime.houers(Information_Activity.this,
                                                    mStartH, mEndH, mStartM, mEndM, hours, minuts));
                                        }}
                                }catch (Exception e){
                                    // Any failure in the hours block falls back to the closed text
                                    // and hides the loading dialog; parsing of the rest of the
                                    // item then carries on.
                                    if (loadingDialog != null) loadingDialog.HideLoading();
                                    openingTime.setText(getResources().getString(R.string.information_Close));
                                }
                                double lat = Double.parseDouble(Lat);
                                double lng = Double.parseDouble(Long);
                                placeLat = lat;
                                placeLong = lng;
                                placeLogo = Logo;
                                // phoneNumber and placeLogo are shared with Call() and the
                                // favourite handler, which stores placeLogo with the place.
                                phoneNumber = Phone;
                                // An empty logo, or the bare photo-folder address with no file
                                // name, counts as no logo and keeps the placeholder image.
                                if (Logo.equals("http://placesapp.example/photos/") || Logo.isEmpty()){
                                    Glide.with(Information_Activity.this).applyDefaultRequestOptions(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true))
                                            .load(R.drawable.recyclerview_d)
                                            .into(locationLogo);
                                }else {
                                    Glide.with(Information_Activity.this).applyDefaultRequestOptions(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true))
                                            .load(Logo)
                                            .into(locationLogo);
                                }
                                // Sets the about text and schedules its one-time measure and
                                // collapse after layout.
                                buttons(MainAbout);
                                if (placename != null && placename.length() > 0)
                                    placeName.setText(placename);
                                placeTag.setText(category);
                                // The call dialog copies phoneNumber into its message when it is
                                // built, so it has to be rebuilt after phoneNumber is assigned.
                                Call_AlertDialog();
                                if (placeAbout.getLineCount() == 1) slideDown.setVisibility(View.GONE);

                                // The favourite icon reflects whether placeId is already in the
                                // local database.
                                if (db.checkindb(placeId)) {
                                    fave.setImageResource(faveOn);
                                } else if (!db.checkindb(placeId)) {
                                    fave.setImageResource(faveOff);
                                }

                                // A missing photos key throws into the outer catch. Each photo
                                // string is added to the pager, and the arrows fade in the first
                                // time, while their alpha is still 0.
                                JSONArray jsonArray_photos = jsonArray.getJSONObject(i).getJSONArray("photos");
                                if (jsonArray_photos.length() != 0) {
                                    for (int ps = 0; ps < jsonArray_photos.length(); ps++) {
                                        String name = jsonArray_photos.getString(ps);
                                        adapter.images_list.add(name);
                                        adapter.notifyDataSetChanged();
                                        if (slideLeft.getAlpha() == 0) {
                                            slideLeft.animate().setDuration(300).alpha(1).start();
                                            slideRight.animate().setDuration(300).alpha(1).start();
                                        }
                                    }
                                }
                                // Offers
                                offersAdapter.notifyDataSetChanged();
                                // When offers exist the block is shown. After a 1 second delay,
                                // which gives the list time to lay out, the scroll view animates
                                // its scrollY to its bottom over 400 ms so the offers come into
                                // view.
                                if (offersAdapter.list.size() != 0) {
                                    offersMainLayout.setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ObjectAnimator.ofInt(scrollView, "scrollY",
                                                    scrollView.getBottom()).setDuration(400).start();

                                        }
                                    }, 1000);
                                } else {
                                    offersMainLayout.setVisibility(View.GONE);
                                }

                                // Reports the shown offers with their ids joined by commas, for
                                // example ids 4, 7 and 9 become "4,7,9"; the last id gets no
                                // trailing comma.
                                if (offersAdapter != null && offersAdapter.list != null && offersAdapter.list.size() > 0){
                                    StringBuilder builder = new StringBuilder();
                                    if (offersAdapter.list.size() > 1){
                                        for (int of = 0 ; of < offersAdapter.list.size() ; of++){
                                            if (of == offersAdapter.list.size() - 1)
                                                builder.append(offersAdapter.list.get(of).getId());
                                            else {
                                                builder.append(offersAdapter.list.get(of).getId());
                                                builder.append(",");
                                            }
                                        }
                                    }else {
                                        builder = new StringBuilder(offersAdapter.list.get(0).getId());
                                    }
                                    new SeenOffers(Information_Activity.this,builder.toString());
                                }
                            }
                            // Hides the loading dialog once every item has been parsed.
                            if (loadingDialog != null) loadingDialog.HideLoading();
                        } catch (Exception e) {

                            if (loadingDialog != null) loadingDialog.HideLoading();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) loadingDialog.HideLoading();
                    }
                }) {
            // For a POST StringRequest Volley sends these params as a form-encoded body. memberid
            // comes from the stored user data.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);
                params.put("branchid", branchid);
                params.put("memberid", PhoneAndUserData.getUserID(Information_Activity.this));
                params.put("language",Language);
                return params;
            }
        };

        // The request goes on the app-wide Volley queue; the listeners above run on the main
        // thread, which is why they can touch views directly.
        App.getRequestQueue(Information_Activity.this).add(req);
    }
    /**
     * Fills the screen from the Google Places details service for placeId. It is used when there
     * is no BranchId, and it shows and hides the loading dialog itself.
     */
    public void volleyRequestById(){
        loadingDialog.ShowLoading();
        // The API key is read from string resources and appended to the query.
        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeId + "&key=" + getResources().getString(R.string.google_places_key);
        App.getRequestQueue(Information_Activity.this).add(new JsonObjectRequest( Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject location = response.getJSONObject("result");
                            String name = location.getString("name");

                            // Coordinates come from result.geometry.location. getString returns
                            // the number's text form, which parseDouble turns back into a double.
                            placeLat = Double.parseDouble(location.getJSONObject("geometry").getJSONObject("location").getString("lat"));
                            placeLong = Double.parseDouble(location.getJSONObject("geometry").getJSONObject("location").getString("lng"));
                            // optString yields an empty string when the place has no international
                            // number, so Call() shows the no-number toast instead of the dialog.
                            phoneNumber = location.optString("international_phone_number");
                            if (name != null && name.length() > 0) {
                                placeName.setText(name);
                                toolbarTitle.setText(name);
                            }
                            new Google_Distance(Information_Activity.this, myLat + "" , myLong +"", placeLat + "" , placeLong +"",
                                    new Google_Distance.SetDistanceRequestCallback() {
                                        @Override
                                        public void OnFinish(String distance) {
                                            distanceTV.setText(distance);
                                        }
                                    });
                            // Places photos are added only if the pager is still empty and no
                            // googlePlaceID was given. With a googlePlaceID, GoogleHttpRquest in
                            // RequestVolly supplies the photos, so the same images are not added
                            // twice.
                            if (adapter.images_list.size() == 0 && TextUtils.isEmpty(googlePlaceID) && location.has("photos")) {
                                JSONArray images = location.getJSONArray("photos");
                                for (int p = 0; p < images.length(); p++) {
                                    JSONObject photo_reference = images.getJSONObject(p);
                                    AddtoViewpager(photo_reference.getString("photo_reference"));
                                    if (slideLeft.getAlpha() == 0) {
                                        slideLeft.animate().setDuration(300).alpha(1).start();
                                        slideRight.animate().setDuration(300).alpha(1).start();
                                    }
                                }
                            }
                            // Missing opening_hours or open_now throws a JSONException caught
                            // here, which leaves the opening text unchanged.
                            try {
                                JSONObject hours = location.getJSONObject("opening_hours");
                                boolean open_now = hours.getBoolean("open_now");
                                if (open_now)
                                    openingTime.setText(getResources().getString(R.string.information_Open));
                                else openingTime.setText(getResources().getString(R.string.information_Close));
                            } catch (JSONException ex) {
                                if (loadingDialog != null) loadingDialog.HideLoading();
                            }
                        } catch (Exception ignored) {
                           if (loadingDialog != null) loadingDialog.HideLoading();
                        }
                        // With no about text the expand arrow shrinks to nothing, since there is
                        // nothing to expand.
                        if (placeAbout.getText().toString().equals("") || placeAbout.getText().toString().isEmpty())
                            slideDown.animate().scaleY(0).scaleX(0).setDuration(200).start();

                        // In this path the first pager photo doubles as the logo and is what the
                        // favourite handler stores.
                        if (adapter.images_list != null && adapter.images_list.size() > 0){
                            placeLogo = adapter.images_list.get(0);
                            Glide.with(Information_Activity.this).applyDefaultRequestOptions(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                                    .load(adapter.images_list.get(0))
                                    .into(locationLogo);
                        }
                        // The details service supplies no category, so an empty one is stored if
                        // the user adds this place to favourites.
                        category = "";
                        Call_AlertDialog();

                        if (db.checkindb(placeId)) {
                            fave.setImageResource(faveOn);
                        } else if (!db.checkindb(placeId)){
                            fave.setImageResource(faveOff);
                        }
                        if (loadingDialog != null) loadingDialog.HideLoading();
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) loadingDialog.HideLoading();
                    }
                }
        ));
    }
    /**
     * Turns a Places photo reference into a photo URL 800 px wide and appends it to the pager,
     * notifying the adapter so the new page appears.
     */
    private void AddtoViewpager(String photoRef) {
        String photo_link = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=800&photoreference=" + photoRef
                + "&key=" + getResources().getString(R.string.google_places_key);
        adapter.images_list.add(photo_link);
        adapter.notifyDataSetChanged();
    }
    /**
     * Info_layout buttons
     */
    private void Info_Buttons() {
        // Toggles the favourite. The icon shrinks to zero in 150 ms, is swapped at the end of that
        // animation, then grows back, while the database delete or insert happens at once.
        fave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.checkindb(placeId)) {
                    fave.animate().scaleY(0).scaleX(0).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            fave.setImageResource(faveOff);
                            fave.animate().scaleY(1).scaleX(1).setDuration(150).start();
                        }
                    }).start();
                    db.Deletefromdb(placeId);
                } else if (!db.checkindb(placeId)) {
                    fave.animate().scaleY(0).scaleX(0).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            fave.setImageResource(faveOn);
                            fave.animate().scaleY(1).scaleX(1).setDuration(150).start();
                        }
                    }).start();
                    // A place is inserted only when placeId is set. It is stored with the current
                    // header name, category, logo and coordinates, so whatever has loaded by the
                    // time of the click is what gets saved.
                    if (placeId != null){
                        db.AddItems(placeId, BranchId,googlePlaceID,
                                placeName.getText().toString(),
                                category, placeLogo, placeLat, placeLong);
                    }
                }
            }
        });

        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call();
            }
        });
        slideDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the live height with the collapsed height. Above it the text collapses
                // to fixedHeight and the arrow turns back to 0°; otherwise it expands to
                // mainHeight and the arrow turns 180°.
                if (placeAbout.getHeight() > fixedHeight) {
                    animateHeight(mainHeight, fixedHeight, 200);
                    slideDown.animate().rotation(0).setDuration(200);
                } else {
                    animateHeight(fixedHeight, mainHeight, 200);
                    slideDown.animate().rotation(180).setDuration(200);
                }
            }
        });
      navigateMainLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // placeLat is still 0 until a response parses it, so a tap before then does nothing.
              if (placeLat + 0 == 0) return;
              // Navigate_Map gets both coordinate pairs and hands back an intent through its
              // callback; the activity only starts that intent.
              new Navigate_Map(Information_Activity.this, myLat, myLong, placeLat, placeLong, new Navigate_Map.OnNavigateClicked() {
                  @Override
                  public void Onclick(Intent NavigateIntent) {
                      startActivity(NavigateIntent);
                  }
              });
          }
      });
    }
    /**
     * to check for sliding Down
     */
    private void buttons(String about) {
        // Sets the about text, then waits for layout so the text's full height can be measured
        // before collapsing it.
        placeAbout.setText(about);
        placeAbout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // gets called after layout has been done
                        int height = placeAbout.getMeasuredHeight();
                        // The measured height is 0 until the view has been laid out. The listener
                        // is removed after the first positive reading because setting the height
                        // below triggers another layout, which would otherwise measure the
                        // collapsed height.
                        if (height > 0) {
                            // Ensure we call this only once
                            placeAbout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            mainHeight = height;
                            // The measured height is padded by 20 dp to get the expanded height.
                            mainHeight += (int) PhoneAndUserData.pxFromDp(Information_Activity.this, 20);
                            if (mainHeight > fixedHeight){
                                // If the expanded height is under 25 px above the collapsed one,
                                // the arrow is hidden. For example, with fixedHeight 100 and a
                                // padded height of 120 the 20 px gap hides it, while 130 keeps it.
                                // The text is collapsed to fixedHeight either way.
                                if (mainHeight - fixedHeight < 25){
                                    slideDown.setVisibility(View.GONE);
                                }
                            }
                            ViewGroup.LayoutParams params = placeAbout.getLayoutParams();
                            params.height = fixedHeight;
                            placeAbout.setLayoutParams(params);
                        }
                    }
                });
    }
    /**
     * Animates the about view's layout height from height1 to height2, applying each interpolated
     * integer value as the new height and re-setting the layout params so the change takes effect
     * every frame.
     */
    private void animateHeight(final int height1, final int height2, int duration) {
        ValueAnimator anim = ValueAnimator.ofInt(height1, height2);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = placeAbout.getLayoutParams();
                layoutParams.height = val;
                placeAbout.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }
    /**
     * Rlation between Dilluna request vs Google request
     * Dilluna API Request  or Google request
     */
    private void RequestVolly(){
        // lang is replaced by the backend's language code, "1" for Arabic and "0" for anything
        // else; from here on the field holds the code, not the locale.
        if (lang.equals("ar")){
            lang = "1";
        }else {
            lang = "0";
        }
        try {
            // An empty BranchId selects the Google Places path, which has no expandable about
            // text, so the arrow is hidden. Any other BranchId uses the backend.
            if (BranchId.equals("")){
                volleyRequestById();
                slideDown.setVisibility(View.GONE);
            }else {
                DillunaRequest(placeId,BranchId,lang);
                // Runs straight after the request is queued, so it reports whatever the offers
                // adapter already holds at that moment; the response handler reports again once
                // offers arrive.
                if (offersAdapter != null && offersAdapter.list != null && offersAdapter.list.size() > 0){
                    StringBuilder builder = new StringBuilder();
                    if (offersAdapter.list.size() > 1){
                        for (int of = 0 ; of < offersAdapter.list.size() ; of++){
                            if (of == offersAdapter.list.size() - 1)
                                builder.append(offersAdapter.list.get(of).getId());
                            else {
                                builder.append(offersAdapter.list.get(of).getId());
                                builder.append(",");
                            }
                        }
                    }else {
                        builder = new StringBuilder(offersAdapter.list.get(0).getId());
                    }
                    new SeenOffers(Information_Activity.this,builder.toString());
                }
            }
        // to get images of GooglePlaces
         if (!googlePlaceID.equals(""))
            new GoogleHttpRquest(Information_Activity.this, googlePlaceID, adapter, new GoogleHttpRquest.OnGoogleDetailsRequestDone() {
                @Override
                public void OnSuccess(JSONArray Photos) {
                    try {
                        // Each photo reference becomes an 800 px wide photo URL appended to the
                        // pager list.
                        for (int ph = 0; ph < Photos.length(); ph++) {
                            JSONObject row = Photos.getJSONObject(ph);
                            String photoName = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=800&photoreference="
                                    + row.getString("photo_reference")
                                    + "&key=" + getResources().getString(R.string.google_places_key);
                            adapter.images_list.add(photoName);
                        }
                        if (adapter.images_list.size() > 0){
                            // The first Google photo becomes the logo only on the Places path;
                            // with a BranchId the backend's logo is kept.
                            if (BranchId.equals("")){
                                placeLogo = adapter.images_list.get(0);
                                Glide.with(Information_Activity.this).applyDefaultRequestOptions(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                        .load(adapter.images_list.get(0))
                                        .into(locationLogo);
                            }
                            slideLeft.animate().setDuration(300).alpha(1).start();
                            slideRight.animate().setDuration(300).alpha(1).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
            // Arrows step the pager one page at a time. ViewPager keeps the index within its
            // pages, so a tap at either end does nothing.
            slideRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
            });
            slideLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
            });
        } catch (Exception ex){
        }
    }
    /**
     * CallUs buttons
     */
    private void Call(){
        // A null number does nothing and an empty one shows a toast. Otherwise the dial intent is
        // prepared and the confirmation dialog is shown. ACTION_DIAL only opens the dialer with
        // the number filled in; it does not place the call.
        if (phoneNumber !=null){
            if (phoneNumber.length() != 0){
                callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                alertDialog.show();
            }
            else {
                Toast.makeText(Information_Activity.this, getResources().getString(R.string.information_call), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Call AlertDialog
     */
    private void Call_AlertDialog(){
        // Builds a new dialog each time it is called, with the current phoneNumber as its message.
        // YES runs Call() so callIntent matches the current number, then starts the dialer; CANCEL
        // just dismisses.
        alertDialog = new AlertDialog.Builder(Information_Activity.this).create();
        alertDialog.setTitle("Call");
        alertDialog.setIcon(R.drawable.info_callus);
        alertDialog.setMessage(phoneNumber);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"YES",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Call();
                        startActivity(callIntent);
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE ,"CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
    /**
     * change textviews to Common font
     */
    private void SetFont(String language){
        // Applies the regular, bold and medium typefaces for the given language; it is called in
        // onCreate while lang still holds the phone language.
        CustomFonts_Ar_En font = new CustomFonts_Ar_En(Information_Activity.this,language);
        placeTag.setTypeface(font.regular_Typeface());
        placeAbout.setTypeface(font.regular_Typeface());
        distanceTV.setTypeface(font.regular_Typeface());
        openingTime.setTypeface(font.regular_Typeface());
        callUsTxt.setTypeface(font.regular_Typeface());
        favTxt.setTypeface(font.regular_Typeface());
        toolbarTitle.setTypeface(font.regular_Typeface());
        goToPlaceWebsite.setTypeface(font.regular_Typeface());
        offersTitle.setTypeface(font.bold_Typeface());
        Navigation.setTypeface(font.bold_Typeface());
        placeName.setTypeface(font.medium_Typeface());
    }
    private void SetLinkToPlace(final String link){
        goToPlaceWebsite.setVisibility(View.VISIBLE);
        goToPlaceWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                } else if (link.startsWith("www")) {
                    String url = "http://" + link;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });
    }
}
