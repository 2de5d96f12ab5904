// Stand-in for the Google Places SDK's Place: the fields of a fetched place (only its photos here).
package com.google.android.libraries.places.api.model;

import java.util.List;

public class Place {
    private final List<PhotoMetadata> photoMetadatas;

    public Place(List<PhotoMetadata> photoMetadatas) {
        this.photoMetadatas = photoMetadatas;
    }

    /** Null when the photos were not asked for or the place has none. */
    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }

    public enum Field {
        PHOTO_METADATAS("photos");

        /** The field's name in the Places details web API. */
        public final String webName;

        Field(String webName) {
            this.webName = webName;
        }
    }
}
