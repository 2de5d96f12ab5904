/*
 * Lists places with offers near the user and handles taps on them. onCreate sets up the list,
 * builds one radius fragment tagged "Offers" and calls GetOffers. GetOffers posts the user's
 * location, saved radius, id, token and language, and replaces the adapter's rows with the answer.
 * Row taps come back through onClick with a type of "info", "fav" or "location", and the
 * fragment's OnDone reruns GetOffers. The shared LOCATION_MODEL supplies the user's coordinates
 * for the request and for the info and route taps.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Adapters.Offers_RecyclerView_Adapter;
import app.ralletia.marketing.com.dilluna.Fragments.Map_Distance_Fragment;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.HttpRequests.Connection_Links;
import app.ralletia.marketing.com.dilluna.ItemDecoration.Offers_Recyclerview_ItemDecoration;
import app.ralletia.marketing.com.dilluna.Models.OffersPlacesModel;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.Hide_NavBar;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.LoadingDialog;
import app.ralletia.marketing.com.dilluna.Utils.Maps.Navigate_Map;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Places with current offers within the saved radius of the user. The radius button opens the
 * distance fragment, and its OK reloads the list.
 */
public class Offers_Activity extends AppCompatActivity implements
        Offers_RecyclerView_Adapter.OffersClickListener,
        Map_Distance_Fragment.SetOnRadiusClickListener {

    private Offers_RecyclerView_Adapter adapter;
    /**
     * Shown only when the adapter holds no rows after a load.
     */
    private TextView emptyList;
    private LoadingDialog loadingDialog;
    /**
     * Phone database of favourites, read and written by the "fav" tap.
     */
    private PhoneDatabaseHelper db;
    /**
     * Created once in onCreate and kept, so the same object is reused on every tap of the radius
     * button.
     */
    private Map_Distance_Fragment radius_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Hide_NavBar(this);
        setContentView(R.layout.activity_offers);

        TextView toolbarTitle = (TextView) findViewById(R.id.offers_toolbar_title);
        ImageView distanceButton = (ImageView) findViewById(R.id.offers_distance_button);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.offers_recyclerview);
        emptyList = (TextView) findViewById(R.id.offers_empty_list);

        String language = PhoneAndUserData.PhoneLanguage(this, false);
        CustomFonts_Ar_En fonts = new CustomFonts_Ar_En(this, language);
        toolbarTitle.setTypeface(fonts.medium_Typeface());
        emptyList.setTypeface(fonts.regular_Typeface());

        loadingDialog = new LoadingDialog(this);
        db = new PhoneDatabaseHelper(this);

        adapter = new Offers_RecyclerView_Adapter(this, language);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Spacing of 10 dp is converted to pixels and cast down, so 27.5 px becomes 27.
        recyclerView.addItemDecoration(new Offers_Recyclerview_ItemDecoration((int) PhoneAndUserData.pxFromDp(this, 10)));
        recyclerView.setAdapter(adapter);

        radius_fragment = new Map_Distance_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("Fragment_From", "Offers");
        radius_fragment.setArguments(bundle);

        distanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Hide_NavBar(Offers_Activity.this);
                // The fragment is added on the first tap and hidden by its own OK and cancel, so
                // later taps show it again with the saved radius.
                if (radius_fragment.isHidden()) {
                    radius_fragment.checkRadius();
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity saved its state, in which case it is not kept on restore.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                            .show(radius_fragment)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                            .add(R.id.Fragment_Layout_Offers, radius_fragment)
                            .commitAllowingStateLoss();
                }
            }
        });

        // First load on opening; later loads come only from OnDone.
        GetOffers();
    }

    private void GetOffers() {
        // Shown on every load, including reloads after a radius change.
        loadingDialog.ShowLoading();
        RequestQueue requestQueue = App.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Connection_Links.Base_Url + Connection_Links.offers_get_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            OffersPlacesModel model = new Gson().fromJson(response, OffersPlacesModel.class);
                            // Cleared only after Gson parsed the reply, so a reload replaces the
                            // rows and an unparseable reply leaves the old rows in place; a reply
                            // without "item" leaves the list empty.
                            adapter.clearArray();
                            if (model.getItem() != null) {
                                adapter.setList(model.getItem());
                            }
                        } catch (Exception ignored) {
                        }
                        // Runs after the try, so the empty label matches the list even when
                        // parsing failed.
                        emptyList.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        loadingDialog.HideLoading();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the rows and the empty label keep their previous state.
                        loadingDialog.HideLoading();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as "lat,long" text, e.g. 31.95 and 35.91 give "31.95,35.91"; with no fix
                // yet it is "0.0,0.0".
                params.put("location", AppSharedData.LOCATION_MODEL.getLatitude() + "," + AppSharedData.LOCATION_MODEL.getLongitude());
                // These values are read when Volley sends the request, not when the activity
                // opened, so a radius saved before OnDone is the one sent.
                params.put("radius", PhoneAndUserData.SearchRadius(Offers_Activity.this));
                params.put("id", PhoneAndUserData.getUserID(Offers_Activity.this));
                params.put("fcmtoken", PhoneAndUserData.getPhoneToken(Offers_Activity.this));
                params.put("language", PhoneAndUserData.PhoneLanguage(Offers_Activity.this, true));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v, int pos, String type) {
        OffersPlacesModel.ItemBean bean = adapter.getList().get(pos);
        // Both coordinates are parsed before the switch, so every tap type needs numeric latitude
        // and longitude text.
        double placeLat = Double.parseDouble(bean.getLatitude());
        double placeLong = Double.parseDouble(bean.getLongitude());
        // Any other type matches no case and does nothing.
        switch (type) {
            case "info":
                Intent intent = new Intent(Offers_Activity.this, Information_Activity.class);
                intent.putExtra("PlaceId", bean.getId());
                intent.putExtra("BranchId", bean.getBranchid());
                intent.putExtra("GPlaceId", bean.getGoogleplaceid());
                intent.putExtra("Category", bean.getCategoryname());
                // The user's position is passed here, not the place's.
                intent.putExtra("Latitude", AppSharedData.LOCATION_MODEL.getLatitude());
                intent.putExtra("Longitude", AppSharedData.LOCATION_MODEL.getLongitude());
                intent.putExtra("placeName", bean.getName());
                startActivity(intent);
                break;
            case "fav":
                // Toggles the favourite: a stored id is removed, otherwise the place is stored
                // with its parsed coordinates.
                if (db.checkindb(bean.getId())) {
                    db.Deletefromdb(bean.getId());
                } else {
                    db.AddItems(bean.getId(), bean.getBranchid(), bean.getGoogleplaceid(), bean.getName(),
                            bean.getCategoryname(), bean.getLogo(), placeLat, placeLong);
                }
                // Rebinds only this row so it can show the new favourite state.
                adapter.notifyItemChanged(pos);
                break;
            case "location":
                // Navigate_Map gets the user's and the place's coordinates and hands back an
                // intent, which is started here; a failure to start it, such as no app able to
                // handle it, is dropped.
                new Navigate_Map(Offers_Activity.this, AppSharedData.LOCATION_MODEL.getLatitude(),
                        AppSharedData.LOCATION_MODEL.getLongitude(), placeLat, placeLong,
                        new Navigate_Map.OnNavigateClicked() {
                            @Override
                            public void Onclick(Intent intent) {
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void OnDone() {
        GetOffers();
    }

    @Override
    public void OnClose() {
    }
}
