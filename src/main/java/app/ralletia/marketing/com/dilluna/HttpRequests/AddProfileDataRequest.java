/*
 * Posts the member's profile fields as a multipart form to the member update endpoint on a
 * background thread and reports the outcome on the main thread. The response body text goes to
 * OnSuccess, and the caught exception's message goes to OnFailure. The photo part is always sent
 * empty, with deletephoto set to "0".
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.os.AsyncTask;

import app.ralletia.marketing.com.dilluna.Others.APIsInterface;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddProfileDataRequest extends AsyncTask<String, String, String> {

    private APIsInterface apIsInterface;
    private String ID,Name,Birthday,Latitude,Longitude,Gender,Phone,Address,Token;
    /**
     * res stays null whenever the request throws. onPostExecute uses that null to choose the
     * failure callback.
     */
    private String res, error;

    public AddProfileDataRequest(String id, String name, String birthday, String latitude,
                                 String longitude, String gender, String phone, String address,
                                 String token,APIsInterface apis) {
        ID = id;
        Name = name;
        Birthday = birthday;
        Latitude = latitude;
        Longitude = longitude;
        Gender = gender;
        Phone = phone;
        Address = address;
        Token = token;
        apIsInterface =apis;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            OkHttpClient client = new OkHttpClient();
            // newBuilder().build() produces a client with the same default settings as the one it
            // is built from.
            OkHttpClient ok = client.newBuilder().build();

            RequestBody formbody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("id", ID)
                    .addFormDataPart("name", Name)
                    .addFormDataPart("phone", Phone)
                    .addFormDataPart("birthdate", Birthday)
                    .addFormDataPart("gender", Gender)
                    .addFormDataPart("latitude", Latitude)
                    .addFormDataPart("longitude", Longitude)
                    .addFormDataPart("address", Address)
                    .addFormDataPart("fcmToken", Token)
                    .addFormDataPart("deletephoto", "0")
                    .addFormDataPart("photo", "")
                    .build();
            Request request = new Request.Builder()
                    .url(Connection_Links.Base_Url+Connection_Links.member_update_url)
                    .post(formbody)
                    .build();
            // execute() blocks until the server answers, which is acceptable here because
            // doInBackground runs off the main thread.
            Response respond = ok.newCall(request).execute();

            // The body is read whatever the HTTP status code, so an error page from the server
            // still reaches OnSuccess as text.
            res=respond.body().string();
        }catch (Exception e){
            error = e.getMessage();
        }
        return res;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // A null response means an exception occurred. The failure message passed on can itself be
        // null when the exception carried no message.
        if (response != null) apIsInterface.OnSuccess(response);
        else apIsInterface.OnFailure(error);
    }
}
