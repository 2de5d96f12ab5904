// Stand-in for the Google Places SDK's Places: the client fetches a place from the Places details
// web API (maps.googleapis.com) with the key given to initialize, on a background thread.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final String DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json";
    private static final int NETWORK_ERROR = 7;
    private static final int ERROR = 13;

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /**
     * The context argument is not used in this stub. The client keeps the key captured here, so a
     * later initialize with another key does not change clients made before it.
     */
    public static PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        final String key = apiKey;
        return new PlacesClient() {
            @Override
            public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
                final TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch(request, key, source);
                    }
                }).start();
                return source.getTask();
            }
        };
    }

    private static void fetch(FetchPlaceRequest request, String key, TaskCompletionSource<FetchPlaceResponse> source) {
        JSONObject json;
        try {
            StringBuilder fields = new StringBuilder();
            for (Place.Field field : request.getPlaceFields()) {
                fields.append(fields.length() > 0 ? "," : "").append(field.webName);
            }
            URL url = new URL(DETAILS_URL + "?placeid=" + URLEncoder.encode(request.getPlaceId(), "UTF-8")
                    + "&fields=" + fields + "&key=" + URLEncoder.encode(key, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            json = new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            source.setException(new ApiException(new Status(NETWORK_ERROR, e.toString())));
            return;
        }
        String status = json.optString("status");
        JSONObject result = json.optJSONObject("result");
        if (!"OK".equals(status) || result == null) {
            source.setException(new ApiException(new Status(ERROR, status)));
            return;
        }
        List<PhotoMetadata> photoMetadatas = null;
        // Only PHOTO_METADATAS is read back from the response, because this stub's Place holds
        // nothing else, while the SDK's Place holds every field that was requested.
        JSONArray photos = request.getPlaceFields().contains(Place.Field.PHOTO_METADATAS) ? result.optJSONArray("photos") : null;
        if (photos != null) {
            photoMetadatas = new ArrayList<>();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.optJSONObject(i);
                if (photo != null && photo.has("photo_reference")) {
                    photoMetadatas.add(new PhotoMetadata(photo.optString("photo_reference")));
                }
            }
        }
        source.setResult(FetchPlaceResponse.newInstance(new Place(photoMetadatas)));
    }
}
