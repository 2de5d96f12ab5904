/*
 * Fetches place details from the Google Places details endpoint on a background thread, hands the
 * result's photos array to a callback, then refreshes a PagerAdapter. The constructor only builds
 * the full URL. The caller must still call execute(), which runs doInBackground off the main
 * thread and onPostExecute back on it. Any params passed to execute are ignored.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.ralletia.marketing.com.dilluna.Adapters.PagerAdapter;
import app.ralletia.marketing.com.dilluna.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleHttpRquest extends AsyncTask<String, String, String> {

    private PagerAdapter adapter;
    private String link, res;
    private OnGoogleDetailsRequestDone onGoogleDetailsRequestDone;

    public GoogleHttpRquest(Context context, String Google_place_id, PagerAdapter adapter,OnGoogleDetailsRequestDone requestDone) {
        String key = context.getResources().getString(R.string.google_places_key);
        this.adapter = adapter;
        this.onGoogleDetailsRequestDone = requestDone;

        link = "https://maps.googleapis.com/maps/api/place/details/json";

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("placeid", Google_place_id)
                .appendQueryParameter("key", key);

        // The builder has no scheme or path, so its string is just the encoded query, such as
        // "?placeid=abc&key=…", and that is appended to the base endpoint.
        link += builder.build().toString();


    }

    @Override
    protected String doInBackground(String... params) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cache(null)
                    .build();


            Request request = new Request.Builder()
                    .url(link)
                    .get()
                    .build();

            Call call = client.newCall(request);
            // A blocking call, allowed because doInBackground runs on a worker thread. The body is
            // returned whatever the HTTP status; only an IOException leaves res null.
            Response response = call.execute();
            res = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return res;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);


        // A null response, or JSON without result or photos, skips the callback; the adapter is
        // still refreshed below.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject result = json.getJSONObject("result");
                JSONArray photo = result.getJSONArray("photos");

                int photoArraySize = photo.length();

                onGoogleDetailsRequestDone.OnSuccess(photo);





            } catch (JSONException e) {


            }

        }

        // Runs after every request, successful or not, on the main thread.
        adapter.notifyDataSetChanged();

    }


    public interface OnGoogleDetailsRequestDone {
        void OnSuccess(JSONArray photo);


    }
}
