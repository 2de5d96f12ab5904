/*
 * Reports the device's current location for the signed-in member as a fire-and-forget POST. The
 * reply and any error are only logged under the testLog tag, and nothing is returned to the
 * caller.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;
import android.util.Log;

import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

public class MemberLocationTracking {



    public MemberLocationTracking(final Context context, final String Latitude, final String Longitude, final String CountyCode) {

        // Covers only failures while building and queuing the request; exceptions inside the
        // listeners or getParams are not caught here.
        try {


            StringRequest request = new StringRequest(StringRequest.Method.POST, "https://api.example/MemberLocations.ashx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.i("testLog", "Tracking Response: " + response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // getMessage() can be null for some Volley errors, which then logs as "null".
                    Log.i("testLog", "Tracking Error: " + error.getMessage());


                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The user id is read when Volley builds the body, not when the constructor
                    // runs, so it reflects the id stored at send time.
                    params.put("id", PhoneAndUserData.getUserID(context));
                    params.put("latitude", Latitude);
                    params.put("longitude", Longitude);
                    params.put("countrycode", CountyCode);
                    return params;
                }


            };
            App.getRequestQueue(context).add(request);
        } catch (Exception e) {

            Log.i("testLog", "Tracking Main Error: " + e.getMessage());
        }
    }
}
