package app.ralletia.marketing.com.dilluna.Others;

import android.content.Context;

import app.ralletia.marketing.com.dilluna.R;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the photo metadata of Google places through the Places SDK, with the app's
 * google_places_key. A failed fetch reports nothing.
 */
public class GooglePlaceDetailsImages {

    private PlacesClient placesClient;

    public GooglePlaceDetailsImages(Context context) {
        if (!Places.isInitialized()) {
            Places.initialize(context.getApplicationContext(), context.getResources().getString(R.string.google_places_key));
        }
        placesClient = Places.createClient(context);
    }

    /**
     * The listener gets the fetched place, whose getPhotoMetadatas() is null when it has no photos.
     */
    public void GetImageFromPlaceID(String placeId, OnSuccessListener<FetchPlaceResponse> listener) {
        List<Place.Field> fields = Collections.singletonList(Place.Field.PHOTO_METADATAS);
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, fields);
        placesClient.fetchPlace(request).addOnSuccessListener(listener);
    }
}
