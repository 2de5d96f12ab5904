// Stand-in for Google Maps' Projection: screen points <-> LatLng in Web Mercator, where the world
// is 256 * 2^zoom pixels wide and the camera target sits at the centre of the padded view area.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int left, top, right, bottom;

    Projection(CameraPosition camera, int left, int top, int right, int bottom) {
        this.camera = camera;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(at(left, bottom), at(right, bottom), at(left, top), at(right, top));
    }

    public Point toScreenLocation(LatLng location) {
        double world = world();
        return new Point(
                (int) Math.round(x(location.longitude, world) - x(camera.target.longitude, world) + (left + right) / 2.0),
                (int) Math.round(y(location.latitude, world) - y(camera.target.latitude, world) + (top + bottom) / 2.0));
    }

    /**
     * The real Projection offers this inverse publicly as fromScreenLocation; here it is
     * package-private, so code outside this package cannot turn a screen point into a LatLng.
     */
    LatLng at(double screenX, double screenY) {
        double world = world();
        double wx = x(camera.target.longitude, world) + screenX - (left + right) / 2.0;
        double wy = y(camera.target.latitude, world) + screenY - (top + bottom) / 2.0;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / world) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, wx / world * 360 - 180);
    }

    private double world() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double y(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
