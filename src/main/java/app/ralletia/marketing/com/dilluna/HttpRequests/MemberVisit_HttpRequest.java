/*
 * Posts a member id as a form field on a background thread and reports the JSON reply through
 * RequestVisit. Each execution calls exactly one of the two callbacks from onPostExecute:
 * OnRequestSuccess with the parsed object when status is "success", otherwise OnRequestFailed. The
 * caller must call execute() after constructing it.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberVisit_HttpRequest extends AsyncTask<String, String, String> {

    private String res, id, link;
    private RequestVisit mrequestVisit;

    public MemberVisit_HttpRequest(String id,RequestVisit mrequestVisit) {


        this.id = id;
        this.mrequestVisit=mrequestVisit;


        link = "https://api.example/MemberVisit.ashx";


    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // A new client per call, with 10-second connect and write timeouts, a 20-second read
            // timeout and no response cache.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cache(null)
                    .build();

            RequestBody formBody = new FormBody.Builder()
                    .add("id", id)
                    .build();

            Request request = new Request.Builder()
                    .url(link)
                    .post(formBody)
                    .build();

            Call call = client.newCall(request);
            Response response = call.execute();
            res = response.body().string();

        } catch (IOException e) {
            // failure is reported once from onPostExecute, on the main thread
            e.printStackTrace();


        }
        // Null when the request threw an IOException; otherwise the body text, whatever the HTTP
        // status.
        return res;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);


        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The comparison is case-sensitive. A reply without a status field throws
                // JSONException and is treated as a failure.
                if (jsonObject.getString("status").equals("success"))
                    mrequestVisit.OnRequestSuccess(jsonObject);
                else
                    mrequestVisit.OnRequestFailed();


            } catch (JSONException e) {
                mrequestVisit.OnRequestFailed();

            }

        } else {
            mrequestVisit.OnRequestFailed();

        }


    }

    public interface RequestVisit{

        void OnRequestSuccess(JSONObject jsonObject);
        void OnRequestFailed();
    }
}
