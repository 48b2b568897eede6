// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): CameraUpdate,
// a camera move: to a given position, or to the centre and the largest zoom that fits a box into a
// view of the given size. Positions use the Web Mercator projection with 256-pixel tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final double TILE_SIZE = 256;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition mPosition;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
        mBounds = null;
        mWidth = 0;
        mHeight = 0;
        mPadding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        mPosition = null;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    /** The camera position this move ends at. */
    CameraPosition resolve() {
        if (mPosition != null) {
            return mPosition;
        }
        double left = worldX(mBounds.southwest.longitude);
        double right = worldX(mBounds.northeast.longitude);
        double top = worldY(mBounds.northeast.latitude);
        double bottom = worldY(mBounds.southwest.latitude);
        double availableWidth = Math.max(1, mWidth - 2 * mPadding);
        double availableHeight = Math.max(1, mHeight - 2 * mPadding);
        double zoom = Math.min(log2(availableWidth / (TILE_SIZE * (right - left))),
                log2(availableHeight / (TILE_SIZE * (bottom - top))));
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        LatLng centre = new LatLng(latitudeOf((top + bottom) / 2), (left + right) / 2 * 360 - 180);
        return new CameraPosition.Builder().target(centre).zoom((float) zoom).build();
    }

    /** Longitude as a fraction of the world's width, from 0 (west) to 1 (east). */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, from 0 (north) to 1 (south). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
