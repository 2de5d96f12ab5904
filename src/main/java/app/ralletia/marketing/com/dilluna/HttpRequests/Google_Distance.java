/*
 * Asks the Google Directions service for the driving distance between two coordinates and passes a
 * formatted kilometre string to a callback. The request is queued from the constructor. The
 * callback fires only when the first route's first leg carries a distance, never on network errors
 * or malformed replies.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class Google_Distance {

    public Google_Distance(Context context, String Lat1, String Long1, String Lat2, String Long2, final SetDistanceRequestCallback setDistanceRequestCallback) {


        // Coordinates go into the URL as given, without encoding, so they must already be plain
        // decimal strings.
        String link = "https://maps.googleapis.com/maps/api/directions/json?origin=" + Lat1 + "," + Long1 + "&destination=" + Lat2
                + "," + Long2 + "&mode=driving&key=" + context.getResources().getString(R.string.google_places_key);

        StringRequest request = new StringRequest(StringRequest.Method.GET, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray routeArray = jsonObject.getJSONArray("routes");
                    // An empty routes array, as when no route is found, throws here and is caught
                    // below, so the callback is not called.
                    JSONObject routes = routeArray.getJSONObject(0);
                    JSONArray legArray = routes.getJSONArray("legs");
                    JSONObject legs = legArray.getJSONObject(0);
                    JSONObject distance = legs.getJSONObject("distance");


                    // The value is in metres.
                    double distabceKm = distance.getDouble("value");
                    distabceKm = (distabceKm / 1000);

                    // One decimal place: 12345 metres becomes 12.345 and is formatted as "12.3".
                    // The decimal separator follows the device's default locale.
                    DecimalFormat df2 = new DecimalFormat("#0.0");
                    String distanceText = df2.format(Double.parseDouble(distabceKm + ""));

                    distanceText += " " + context.getResources().getString(R.string.ditance_km);

                    setDistanceRequestCallback.OnFinish(distanceText);
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        App.getRequestQueue(context).add(request);


    }

    private double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0.0;

        }
    }

    public interface SetDistanceRequestCallback {

        void OnFinish(String distance);
    }
}
