/*
 * Shows the ads of one category. onCreate reads the category id, image, title and "from" marker
 * from the intent extras, reports the view through SeenAds, and zeroes the stored notification
 * count. Each onResume cancels all notifications and reloads the list: it posts to the visitor
 * endpoint when the stored user id is empty and to the member endpoint otherwise. Both replies are
 * parsed into AdsDetails_Data items, bound through AdsDetails_Adapter, and decide whether the
 * empty-list placeholder is scaled up or down. catId and list are shared between the lifecycle
 * methods and the Volley callbacks.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Adapters.AdsDetails_Adapter;
import app.ralletia.marketing.com.dilluna.HttpRequests.SeenAds;
import app.ralletia.marketing.com.dilluna.Models.AdsDetails_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsDetails extends AppCompatActivity {

    /**
     * Placeholder that is shown by scaling to 1 when a load yields no ads and hidden by scaling to
     * 0.
     */
    private LinearLayout emptyList;
    /**
     * Category id from the "categoryid" extra; it stays null when the activity starts without
     * extras and is then sent as is.
     */
    private String catId;
    private ListView lv;
    private AdsDetails_Adapter adapter;
    private ProgressBar loading;
    /**
     * Replaced by a fresh list at the start of each request, so ads from an earlier resume are not
     * carried over.
     */
    private ArrayList<AdsDetails_Data> list;
    /**
     * The value "out" makes back navigation open Main_Activity instead of the default behaviour.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_details);

        lv = (ListView) findViewById(R.id.ads_details_listview);
        loading = (ProgressBar) findViewById(R.id.progressBarAdsDetails);
        TextView toolbarTitle = (TextView) findViewById(R.id.ads_details_toolbar_title);
        TextView emptyText = (TextView) findViewById(R.id.adsDetailsEmptyText);
        ImageView image = (ImageView) findViewById(R.id.ad_image);
        ImageView back = (ImageView) findViewById(R.id.ads_details_backButton_click);
        emptyList = (LinearLayout) findViewById(R.id.adsDetails_empty_list);

        // A zero-duration scale to 0 hides the placeholder at once, so it cannot appear before the
        // first response arrives.
        emptyList.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(0)
                .start();

        if (!PhoneAndUserData.PhoneLanguage(this, false).equals("en")) {
            back.setRotation(180);
        }
        // Each typeface call asks PhoneAndUserData for the language again; the empty text gets the
        // regular face and the toolbar the medium face.
        emptyText.setTypeface(new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(AdsDetails.this, false)).regular_Typeface());
        toolbarTitle.setTypeface(new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(AdsDetails.this, false)).medium_Typeface());
        // This default title is replaced only when the extras carry a non-empty category title.
        toolbarTitle.setText(getResources().getString(R.string.nav_ads));

        if (getIntent().getExtras() != null) {
            catId = getIntent().getStringExtra("categoryid");
            from = getIntent().getStringExtra("from");
            String ad_photo = getIntent().getStringExtra("categoryImage");
            String ad_name = getIntent().getStringExtra("categoryTitle");
            // Glide is asked to load only when a non-empty image URL was passed; otherwise the
            // ImageView keeps what the layout gives it.
            if (ad_photo != null && !ad_photo.isEmpty()) {
                Glide.with(this).load(ad_photo).into(image);
            }
            if (ad_name != null && !ad_name.isEmpty()) {
                toolbarTitle.setText(ad_name);
            }
        }

        // report the viewed ads category to the visitor or member endpoint
        Map<String, String> data = new HashMap<>();
        String link = "https://ads-portal.example/VisitorsAdsView.ashx";
        // An empty user id keeps the visitor endpoint, and any non-empty id switches to the member
        // endpoint; the same three fields are sent either way.
        if (!PhoneAndUserData.getUserID(this).isEmpty()) {
            link = "https://ads-portal.example/MemberAdsView.ashx";
        }
        data.put("id", PhoneAndUserData.getUserID(this));
        data.put("fcmtoken", PhoneAndUserData.getPhoneToken(this));
        data.put("categoryid", catId);
        new SeenAds(this, link, data);
        // reset the stored notification count
        SharedPreferences count = getSharedPreferences("Notifications_Count", MODE_PRIVATE);
        SharedPreferences.Editor edit = count.edit();
        edit.putInt("N_Count", 0);
        edit.apply();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cancel all notifications
        final NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancelAll();
        }
        // Reset here, and the request methods show the spinner again while they load.
        loading.setVisibility(View.GONE);
        // Reloading on each resume means that coming back from an ad opened in another app
        // refreshes the list.
        if (PhoneAndUserData.getUserID(this).equals("")) {

            RequestDetails(catId);
        } else {
            RequestDetailsMember(catId);
        }

    }

    /**
     * Posts the category, device token and language to the visitor ads endpoint and fills list
     * from the "item" array of the JSON reply. Each element must hold adstext, photo, date and
     * categoryid. A missing key throws, the catch hides the spinner, and the ads parsed up to that
     * point are still shown. adsurl is optional.
     */
    private void RequestDetails(final String CateigoryId) {
        list = new ArrayList<>();
        loading.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://ads-portal.example/adsvisitor.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONArray array = obj.getJSONArray("item");
                    for (int i = 0; i < array.length(); i++) {
                        String text = array.getJSONObject(i).getString("adstext");
                        String photo = array.getJSONObject(i).getString("photo");
                        String date = array.getJSONObject(i).getString("date");
                        String catID = array.getJSONObject(i).getString("categoryid");
                        String url = "";
                        // isNull is true both for a JSON null and for an absent key, so url stays
                        // "" unless a value is present; for example {"adsurl":null} gives "".
                        if (!array.getJSONObject(i).isNull("adsurl") && array.getJSONObject(i).has("adsurl")) {
                            url = array.getJSONObject(i).getString("adsurl");
                        }
                        list.add(new AdsDetails_Data(photo, text, date, catID, url));
                    }
                } catch (Exception e) {
                    loading.setVisibility(View.GONE);

                }
                // A new adapter is built on every response; tapping an ad hands its URL to
                // whatever app handles ACTION_VIEW.
                adapter = new AdsDetails_Adapter(AdsDetails.this, list, new AdsDetails_Adapter.OnAddClickListener() {
                    @Override
                    public void OnAddclick(String URl) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URl));
                        startActivity(intent);
                    }
                });
                lv.setAdapter(adapter);

                // Example: an empty "item" array leaves list.size() at 0, so the placeholder
                // bounces up to full size over 500 ms.
                if (list != null && list.size() > 0) {
                    emptyList.animate()
                            .scaleY(0)
                            .scaleX(0)
                            .start();
                } else {
                    emptyList.animate()
                            .scaleY(1)
                            .scaleX(1)
                            .setInterpolator(new BounceInterpolator())
                            .setDuration(500)
                            .start();
                }

                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fcmtoken", PhoneAndUserData.getPhoneToken(AdsDetails.this));
                params.put("categoryid", CateigoryId);
                params.put("language", PhoneAndUserData.PhoneLanguage(AdsDetails.this, true));
                return params;
            }
        };
        // The request goes through the shared queue that App provides for this context.
        App.getRequestQueue(AdsDetails.this).add(request);
    }

    /**
     * Member variant of RequestDetails with the same parsing, but it posts memberid instead of the
     * device token to the member ads endpoint. After an empty reply the placeholder appears one
     * second later.
     */
    private void RequestDetailsMember(final String CateigoryId) {
        list = new ArrayList<>();
        loading.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://ads-portal.example/ads.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONArray array = obj.getJSONArray("item");
                    for (int i = 0; i < array.length(); i++) {
                        String text = array.getJSONObject(i).getString("adstext");
                        String photo = array.getJSONObject(i).getString("photo");
                        String date = array.getJSONObject(i).getString("date");
                        String catID = array.getJSONObject(i).getString("categoryid");
                        String url = "";
                        if (!array.getJSONObject(i).isNull("adsurl") && array.getJSONObject(i).has("adsurl")) {
                            url = array.getJSONObject(i).getString("adsurl");
                        }
                        list.add(new AdsDetails_Data(photo, text, date, catID, url));
                    }
                } catch (Exception e) {
                    loading.setVisibility(View.GONE);
                }
                adapter = new AdsDetails_Adapter(AdsDetails.this, list, new AdsDetails_Adapter.OnAddClickListener() {
                    @Override
                    public void OnAddclick(String URl) {
                        Uri webpage = Uri.parse(URl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    }
                });
                lv.setAdapter(adapter);

                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);

                if (list != null && list.size() == 0) {
                    // The Handler delays the bounce animation by 1000 ms after the adapter is set
                    // and the spinner is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyList.animate()
                                    .scaleY(1)
                                    .scaleX(1)
                                    .setInterpolator(new BounceInterpolator())
                                    .setDuration(500)
                                    .start();
                        }
                    }, 1000);
                } else {
                    emptyList.animate()
                            .scaleY(0)
                            .scaleX(0)
                            .start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("memberid", PhoneAndUserData.getUserID(AdsDetails.this));
                params.put("categoryid", CateigoryId);
                params.put("language", PhoneAndUserData.PhoneLanguage(AdsDetails.this, true));
                return params;
            }
        };
        App.getRequestQueue(AdsDetails.this).add(request);
    }

    @Override
    public void onBackPressed() {
        // The constant is compared first, so a null "from" falls through to the default. With
        // "out", Main_Activity is started and this screen finishes, so back lands on the main
        // screen.
        if ("out".equals(from)) {
            startActivity(new Intent(AdsDetails.this, Main_Activity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
