// Stand-in for Google Maps' CircleOptions: a new circle's radius in metres (the stand-in draws
// nothing, so centre and colours are not kept).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    double getRadius() {
        return radius;
    }
}
