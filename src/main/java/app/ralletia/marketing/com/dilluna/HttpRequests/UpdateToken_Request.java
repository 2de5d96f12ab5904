/*
 * Sends the member's id, fcmtoken and onesignalplayerid to the server and notifies the caller when
 * the exchange ends. OnDone runs once per request, whether the server replied or the request
 * failed, so callers can continue without depending on the outcome.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateToken_Request {

    /**
     * May be null; both listeners check it before calling.
     */
    private OnTokenUpdateDone SetonTokenUpdateDone;
    public UpdateToken_Request(Context context, final String Token, final String id, final String onesignalplayerid, OnTokenUpdateDone onTokenUpdateDone) {

        SetonTokenUpdateDone=onTokenUpdateDone;

        StringRequest request = new StringRequest(StringRequest.Method.POST, "https://api.example/MemberUpdateToken.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Called before the reply is parsed, so it fires for any reply, including a
                // non-success status or invalid JSON.
                if(SetonTokenUpdateDone!=null)
                SetonTokenUpdateDone.OnDone();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("success")) {

                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same notification as a reply gives, so callers can't tell a network error
                // from a server response through this callback.
                if(SetonTokenUpdateDone!=null)
                SetonTokenUpdateDone.OnDone();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("id", id);
                params.put("fcmtoken", Token);
                params.put("onesignalplayerid", onesignalplayerid);


                return params;
            }


        };

        App.getRequestQueue(context).add(request);

    }

    public interface OnTokenUpdateDone{

        void OnDone();

        void onFail();
    }
}
