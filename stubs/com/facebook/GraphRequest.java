// Stand-in for the Facebook SDK's GraphRequest: answers "me" (the fields asked for, from the profile
// the login returned) and the DELETE of "me/permissions", asynchronously on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, which sends the request over the network in the background, this runs the
     * request itself on the main thread with no network call.
     */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        // Without an active access token nothing can be asked.
        if (accessToken == null) {
            return error();
        }
        String path = graphPath.replaceAll("^/+|/+$", "");
        try {
            if (path.equals("me") && httpMethod == HttpMethod.GET) {
                return new GraphResponse(me(), null);
            }
            if (path.equals("me/permissions") && httpMethod == HttpMethod.DELETE) {
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            return error();
        }
        // Only a GET of me and a DELETE of me/permissions are answered; any other path or method
        // gets an error response, whereas the SDK sends any Graph request to the server.
        return error();
    }

    private JSONObject me() throws JSONException {
        String fields = parameters != null ? parameters.getString("fields") : null;
        JSONObject me = new JSONObject();
        for (String field : (fields != null ? fields : "id,name").split(",")) {
            field = field.trim();
            String value = field.equals("id") ? accessToken.userId : accessToken.profile.getString(field);
            if (value == null) {
                continue;
            }
            if (field.equals("picture")) {
                me.put(field, new JSONObject().put("data", new JSONObject().put("url", value)));
            } else {
                me.put(field, value);
            }
        }
        return me;
    }

    private static GraphResponse error() {
        return new GraphResponse(null, new FacebookRequestError());
    }
}
