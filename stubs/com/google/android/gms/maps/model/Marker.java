// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap, with its position and
// title.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    // Nothing is drawn, so there is no anchor to move and no info window to show.
    public void setAnchor(float u, float v) {
    }

    public void showInfoWindow() {
    }
}
