/*
 * Lists ad categories and opens AdsDetails for the tapped one. Each onResume builds a request map
 * and hands it to AdsCategoriesListCall through Volleycalluser. The map holds the member id when
 * the stored user id is non-empty and the device token otherwise. The JSON reply fills adsArray
 * with Ads_Array entries, which the click listener reads by position to fill the extras AdsDetails
 * expects. An empty result scales the placeholder up, and a non-empty one keeps it hidden.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Adapters.Ads_Adapter;
import app.ralletia.marketing.com.dilluna.HttpRequests.AdsCategoriesListCall;
import app.ralletia.marketing.com.dilluna.Models.Ads_Array;
import app.ralletia.marketing.com.dilluna.Others.APIsInterface;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ads_Categories extends AppCompatActivity {
    private ListView listView;
    private ProgressBar loading;
    private CardView signUpButton;
    /**
     * Read by the item click listener at tap time, so it must line up with the adapter's rows; it
     * is swapped for a new list on each load.
     */
    private ArrayList<Ads_Array> adsArray;
    private Ads_Adapter adapter;
    private LinearLayout emptyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dilluna_ads);

        TextView toolbarTitle = (TextView) findViewById(R.id.ads_cat_toolbar_title);
        TextView emptyText = (TextView) findViewById(R.id.adsCatEmptyText);
        ImageView back = (ImageView) findViewById(R.id.ads_cat_backButton_click);
        listView = (ListView) findViewById(R.id.ads_listview);
        loading = (ProgressBar) findViewById(R.id.progressBarAds);
        RelativeLayout info = (RelativeLayout) findViewById(R.id.ads_signup_layout);
        signUpButton = (CardView) findViewById(R.id.ads_signup_button);
        emptyList = (LinearLayout) findViewById(R.id.adsCat_empty_list);

        // Hidden at once with a zero-duration scale so it appears only after an empty reply.
        emptyList.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(0)
                .start();

        if (!PhoneAndUserData.PhoneLanguage(this, false).equals("en")) {
            back.setRotation(180);
        }
        // The sign-up layout is hidden when the screen is created, and nothing in this class shows
        // it again.
        info.setVisibility(View.GONE);
        listView.setDivider(null);
        emptyText.setTypeface(new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(Ads_Categories.this, false)).regular_Typeface());
        toolbarTitle.setTypeface(new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(Ads_Categories.this, false)).medium_Typeface());
        toolbarTitle.setText(getResources().getString(R.string.ads_toolbar_title));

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

        loading.setVisibility(View.GONE);
        // Exactly one key is sent: "memberid" for a stored user id, otherwise "fcmtoken".
        HashMap<String, String> data = new HashMap<>();
        if (!PhoneAndUserData.getUserID(this).equals("")) {
            data.put("memberid", PhoneAndUserData.getUserID(this));
            Volleycalluser(data);
        } else {
            data.put("fcmtoken", PhoneAndUserData.getPhoneToken(this));
            Volleycalluser(data);
        }

        // The listeners are attached again on every resume, and each new one replaces the previous
        // one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // These extra names match what AdsDetails reads, and "from" is "in" so that
                    // back in AdsDetails uses the default navigation.
                    Intent intent = new Intent(Ads_Categories.this, AdsDetails.class);
                    intent.putExtra("categoryid", adsArray.get(position).getId());
                    intent.putExtra("categoryImage", adsArray.get(position).getPhoto());
                    intent.putExtra("categoryTitle", adsArray.get(position).getName());
                    intent.putExtra("from", "in");
                    startActivity(intent);
                } catch (Exception ignored) {

                }
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen and finishes this one.
                startActivity(new Intent(Ads_Categories.this, Login_Activity.class));
                finish();
            }
        });
    }

    /**
     * Shows the spinner and starts the categories call with the request map and the language from
     * PhoneLanguage(this, true). The adapter is then rebuilt from the reply. Each entry in the
     * reply's "item" array must give id, name, photo and newcount. A missing key stops parsing,
     * hides the spinner and keeps the entries read so far.
     */
    private void Volleycalluser(HashMap<String, String> data) {
        loading.setVisibility(View.VISIBLE);
        adsArray = new ArrayList<>();
        new AdsCategoriesListCall(this, data, PhoneAndUserData.PhoneLanguage(this, true), new APIsInterface() {
            @Override
            public void OnSuccess(String data) {
                try {
                    // The callback reads the adsArray field rather than a captured list, so if two
                    // loads overlap, the later reply clears whatever the earlier one added.
                    adsArray.clear();
                    JSONObject obj = new JSONObject(data);
                    JSONArray array = obj.getJSONArray("item");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String photo = object.getString("photo");
                        String count = object.getString("newcount");
                        adsArray.add(new Ads_Array(id, name, photo, count));
                    }
                } catch (Exception e) {
                    loading.setVisibility(View.GONE);
                }
                adapter = new Ads_Adapter(Ads_Categories.this, PhoneAndUserData.PhoneLanguage(Ads_Categories.this, false), adsArray);

                // Example: an "item" array of length 0 scales the placeholder to 1 over 200 ms
                // after a 200 ms start delay.
                if (adsArray != null && adsArray.size() == 0) {
                    emptyList.animate()
                            .scaleY(1)
                            .scaleX(1)
                            .setInterpolator(new AccelerateInterpolator())
                            .setDuration(200)
                            .setStartDelay(200)
                            .start();
                } else {
                    emptyList.animate()
                            .scaleY(0)
                            .scaleX(0)
                            .start();
                }

                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void OnFailure(String data) {
                loading.setVisibility(View.GONE);
            }
        });
    }
}
