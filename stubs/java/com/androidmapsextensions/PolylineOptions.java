// Stand-in for Android Maps Extensions over the Google Maps Android API (a map renderer, not
// rebuilt): PolylineOptions, the points, width and colour of a line to draw on the map.
package com.androidmapsextensions;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    final List<LatLng> mPoints = new ArrayList<>();
    float mWidth = 10f;
    int mColor = Color.BLACK;

    public PolylineOptions add(LatLng point) {
        mPoints.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }
}
