// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): GoogleMap.
// Draws no map: it keeps the camera and map type, shows the type as the background colour of the
// fragment's plain frame, calls the camera-change listener after every camera move and once when the
// map first appears, and projects points onto the frame for what is shown on it.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private CameraPosition mCameraPosition =
            new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(CameraUpdate.MIN_ZOOM).build();
    private OnCameraChangeListener mOnCameraChangeListener;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private final UiSettings mUiSettings = new UiSettings();
    private FrameLayout mFrame;
    private boolean mShown;

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.resolve();
        onCameraMoved();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setMapType(int type) {
        mMapType = type;
        paintBackground();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Called by the fragment when its view (the frame) has been made. */
    protected void attach(FrameLayout frame) {
        mFrame = frame;
        paintBackground();
        if (!mShown) {
            mShown = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mOnCameraChangeListener != null) {
                        mOnCameraChangeListener.onCameraChange(mCameraPosition);
                    }
                }
            });
        }
    }

    /** Called by the fragment when its view goes away. */
    protected void detach() {
        mFrame = null;
    }

    /** The frame the map is shown in, or null while the fragment has no view. */
    protected FrameLayout getFrame() {
        return mFrame;
    }

    /** Hook for what is shown on the frame after the camera has moved. */
    protected void onCameraMoved() {
    }

    /** Where a point falls on the frame, in pixels from its top left corner. */
    protected PointF toScreen(LatLng position) {
        double scale = CameraUpdate.TILE_SIZE * Math.pow(2, mCameraPosition.zoom);
        LatLng target = mCameraPosition.target;
        double x = mFrame.getWidth() / 2.0
                + (CameraUpdate.worldX(position.longitude) - CameraUpdate.worldX(target.longitude)) * scale;
        double y = mFrame.getHeight() / 2.0
                + (CameraUpdate.worldY(position.latitude) - CameraUpdate.worldY(target.latitude)) * scale;
        return new PointF((float) x, (float) y);
    }

    private void paintBackground() {
        if (mFrame != null) {
            // Light paper for the street map, dark green for the satellite view.
            mFrame.setBackgroundColor(mMapType == MAP_TYPE_SATELLITE ? Color.rgb(0x35, 0x5E, 0x3B)
                    : Color.rgb(0xED, 0xE8, 0xDC));
        }
    }
}
