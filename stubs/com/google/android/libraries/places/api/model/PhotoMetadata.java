// Stand-in for the Google Places SDK's PhotoMetadata: a place photo; a() is its photo reference.
package com.google.android.libraries.places.api.model;

public class PhotoMetadata {
    private final String photoReference;

    public PhotoMetadata(String photoReference) {
        this.photoReference = photoReference;
    }

    public String a() {
        return photoReference;
    }
}
