/*
 * Sends a caller-built set of form fields to a caller-given URL as a POST, with no callback to the
 * caller. The reply is parsed for its status, but neither outcome, nor a network error, changes
 * any state.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeenAds {

    public SeenAds(Context context, String Url,  final Map<String, String> params) {

        try {


            StringRequest request = new StringRequest(StringRequest.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("status").equals("success")) {
                        } else {
                        }
                    } catch (JSONException e) {


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The caller's map is sent as it stands when Volley builds the body, so
                    // changes made to it before the request goes out are included.
                    return params;
                }


            };

            App.getRequestQueue(context).add(request);
        } catch (Exception e) {

        }
    }
}
