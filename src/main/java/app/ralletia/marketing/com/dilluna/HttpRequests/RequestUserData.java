/*
 * Fetches a member's profile by posting the user id, then maps the JSON reply onto UserDataModel
 * with Gson. The static call queues the request and returns at once. The listener, which may be
 * null, gets onSuccess with the model or onFail with an error message.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.Models.UserDataModel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RequestUserData  {

    public static void getUserData(Context context, String userId, final UserDataRequestListener dataRequestListener) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/MemberView.ashx",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, so onSuccess can receive null;
                    // malformed JSON throws and goes to onFail.
                    UserDataModel data = gson.fromJson(response, UserDataModel.class);
                    if (dataRequestListener != null)
                        dataRequestListener.onSuccess(data);
                } catch (Exception error) {
                    // The message may be null, both here and for Volley errors below.
                    if (dataRequestListener != null)
                        dataRequestListener.onFail(error.getMessage());
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dataRequestListener != null)
                    dataRequestListener.onFail(error.getMessage());
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                // Read when Volley builds the body; userId is the value captured from the method
                // argument.
                params.put("id", userId);


                return params;
            }


        };
        App.getRequestQueue(context).add(stringRequest);
    }

    public  interface UserDataRequestListener {
        void onSuccess(UserDataModel userData);
        void onFail(String error);
    }

}
