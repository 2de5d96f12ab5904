/*
 * Requests the number of new offers near a location and shows it as the notification count on the
 * second navigation-drawer entry, also setting the shared SHOW_OFFERS_LABILE flag. The request is
 * queued from the constructor. A non-success status, unparseable JSON or a network error only
 * clear the flag and leave the drawer as it was.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.Adapters.NavigationDrawer_List_Adapter;
import app.ralletia.marketing.com.dilluna.Models.NavigationDrawerModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersCounter {

    /**
     * The last count this instance applied to the drawer.
     */
    private int Count =0;
    /**
     * nav_elements must hold at least two entries, because the count is written to index 1.
     */
    public OffersCounter(final Context context, final String id,final String Token, final String Lat,final String Long, final String Raidus, final ArrayList<NavigationDrawerModel> nav_elements, final NavigationDrawer_List_Adapter adapter) {

        try {


            StringRequest request = new StringRequest(StringRequest.Method.POST, "https://api.example/MemberOffersNewCount.ashx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        if (jsonObject.getString("status").equals("success")) {
                            String count = jsonObject.getString("count");

                            // A nonzero count turns the flag on. A zero count with no stored user
                            // id sets the badge to 999 instead: count "0" with an empty id shows
                            // 999 on the drawer while the flag stays false.
                            if (!count.equals("0")) {
                                AppSharedData.SHOW_OFFERS_LABILE = true;
                            } else {
                                if (PhoneAndUserData.getUserID(context).isEmpty()) {
                                    count = "999";
                                }
                               AppSharedData.SHOW_OFFERS_LABILE = false;
                            }
                            // The count is read from the JSON as text and must be a plain integer
                            // string.
                            Count = Integer.parseInt(count);
                            nav_elements.get(1).setNotifications(Count);

                            // Needed so the drawer list redraws with the new badge.
                            adapter.notifyDataSetChanged();

                        } else {
                          AppSharedData.SHOW_OFFERS_LABILE = false;
                        }
                    } catch (JSONException e) {
                       AppSharedData. SHOW_OFFERS_LABILE = false;

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    AppSharedData.SHOW_OFFERS_LABILE = false;

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", id);
                    params.put("fcmtoken", Token);
                    // Sent as a single "lat,long" string.
                    params.put("location", Lat + "," + Long);
                    params.put("radius", Raidus);
                    return params;
                }


            };
            App.getRequestQueue(context).add(request);
        } catch (Exception e) {

        }
    }
}
