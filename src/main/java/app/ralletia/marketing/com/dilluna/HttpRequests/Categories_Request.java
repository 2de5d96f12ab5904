/*
 * Posts a language value to the places categories endpoint through the shared Volley queue and
 * hands the raw response or the error message to the callback.
 */
package app.ralletia.marketing.com.dilluna.HttpRequests;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.Others.APIsInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

public class Categories_Request {

    /**
     * The void return type makes this an ordinary method, not a constructor, so callers must
     * create an instance and then call it for anything to be sent.
     */
    public void Categories_Request(Context context, final String Language, final APIsInterface apIsInterface){

        final RequestQueue requestQueue = App.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Connection_Links.Base_Url+Connection_Links.Places_categories,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apIsInterface.OnSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apIsInterface.OnFailure(error.getMessage());
                    }
                }) {
            @Override
            protected Map getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("language",Language);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
