/*
 * Registers the device as a visitor by posting its FCM token and OneSignal player id, both read
 * from PhoneAndUserData, through the shared Volley queue. A reply counts as success only if it
 * parses as JSON whose "status" equals "success". Other JSON replies, unparsable replies and
 * network errors all go to OnFailure. A null context sends nothing and fires no callback.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.Others.APIsInterface;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Visitor_Token {
    public Add_Visitor_Token(final Context context, final APIsInterface SetonVisitTokenUpdated) {

        if (context != null) {
            final RequestQueue requestQueue = App.getRequestQueue(context);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Connection_Links.Base_Url + Connection_Links.Add_Visitor_Token,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res_object = new JSONObject(response);
                                // getString throws JSONException when "status" is missing, so that
                                // case also ends in OnFailure, carrying the exception text rather
                                // than the response.
                                if (res_object.getString("status").equals("success")) {
                                    SetonVisitTokenUpdated.OnSuccess(response);
                                } else {
                                    SetonVisitTokenUpdated.OnFailure(response);
                                }
                            } catch (JSONException e) {
                                SetonVisitTokenUpdated.OnFailure(e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // VolleyError.toString() includes the error class name, which
                            // separates causes such as a timeout from a server error.
                            SetonVisitTokenUpdated.OnFailure(error.toString());
                        }
                    }) {
                // Volley calls this when it builds the request body, so the token and player id
                // are read at send time rather than when the request object is constructed.
                @Override
                protected Map getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("fcmtoken", PhoneAndUserData.getPhoneToken(context));
                    params.put("onesignalplayerid", PhoneAndUserData.getPlayerID(context));

                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
}
