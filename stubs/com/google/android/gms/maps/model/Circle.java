// Stand-in for Google Maps' Circle: a circle kept by the stand-in GoogleMap, with its radius.
package com.google.android.gms.maps.model;

public final class Circle {
    private double radius;

    public Circle(CircleOptions options) {
        radius = options.getRadius();
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }
}
