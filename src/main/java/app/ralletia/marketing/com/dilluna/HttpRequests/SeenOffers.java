/*
 * Tells the server which offers the member has viewed, posting the stored id and token with the
 * given id list. Credentials are read from the "authorization" preferences when the object is
 * built. The reply is logged, and only a JSON parse error affects app state, by clearing
 * SHOW_OFFERS_LABILE.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeenOffers {
    /**
     * Captured once in the constructor and reused by getParams. A missing preference leaves them
     * as empty strings, which are still sent.
     */
    String id = "", token = "";

    public SeenOffers(final Context context, final String listofids) {
        SharedPreferences sp = context.getSharedPreferences("authorization", Context.MODE_PRIVATE);
        id = sp.getString("id", "");
        token = sp.getString("token", "");



        try {


            StringRequest request = new StringRequest(StringRequest.Method.POST, "https://api.example/MemberOffersView.ashx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    try {

                        // A null or empty reply is skipped before parsing, so it leaves the flag
                        // unchanged.
                        if (response != null && !response.isEmpty()) {
                            Log.i("TestLog", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                            }


                        }
                    } catch (JSONException e) {
                      AppSharedData.SHOW_OFFERS_LABILE = false;

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", id);
                    params.put("fcmtoken", token);
                    // Passed as the offerview field exactly as the caller formatted it.
                    params.put("offerview", listofids);
                    return params;
                }


            };
            App.getRequestQueue(context).add(request);
        } catch (Exception e) {

        }

    }
}
