// Stand-in for Android Maps Extensions over the Google Maps Android API (a map renderer, not
// rebuilt): GoogleMap with markers that carry data. Draws no map: each marker is a placeholder image
// view on the fragment's frame at its projected place, lines are drawn as plain strokes; a tap on a
// marker shows its info window from the InfoWindowAdapter, a tap on that window calls the
// OnInfoWindowClickListener, a tap on the empty map hides it; clear() removes markers and lines.
package com.androidmapsextensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap extends com.google.android.gms.maps.GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private View mLinesView;
    private View mInfoWindow;
    private Marker mInfoWindowMarker;

    private final View.OnLayoutChangeListener mPlacer = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            placeViews();
        }
    };

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        if (getFrame() != null) {
            showMarker(marker);
        }
        return marker;
    }

    /**
     * Returns nothing in this stub, while the library's addPolyline returns the added Polyline
     * object.
     */
    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        if (mLinesView != null) {
            mLinesView.invalidate();
        }
    }

    public void clear() {
        hideInfoWindow();
        for (Marker marker : mMarkers) {
            if (marker.mView != null) {
                getFrame().removeView(marker.mView);
                marker.mView = null;
            }
        }
        mMarkers.clear();
        mPolylines.clear();
        if (mLinesView != null) {
            mLinesView.invalidate();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    @Override
    protected void attach(FrameLayout frame) {
        super.attach(frame);
        mLinesView = new LinesView(frame.getContext());
        frame.addView(mLinesView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (Marker marker : mMarkers) {
            showMarker(marker);
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoWindow();
            }
        });
        frame.addOnLayoutChangeListener(mPlacer);
    }

    @Override
    protected void detach() {
        for (Marker marker : mMarkers) {
            marker.mView = null;
        }
        mLinesView = null;
        mInfoWindow = null;
        mInfoWindowMarker = null;
        super.detach();
    }

    @Override
    protected void onCameraMoved() {
        if (getFrame() != null) {
            placeViews();
            mLinesView.invalidate();
        }
    }

    private void showMarker(final Marker marker) {
        ImageView view = new ImageView(getFrame().getContext());
        if (marker.mOptions.mIcon != null) {
            marker.mOptions.mIcon.showIn(view);
        } else {
            // Without an icon, this stub shows a plain red 24-pixel square, where Google Maps
            // draws its default red pin marker.
            view.setBackgroundColor(Color.RED);
            view.setMinimumWidth(24);
            view.setMinimumHeight(24);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only opens the info window in this stub, while by default Google Maps also
                // moves the camera to centre the tapped marker.
                showInfoWindow(marker);
            }
        });
        marker.mView = view;
        getFrame().addView(view, wrapContent());
        view.addOnLayoutChangeListener(mPlacer);
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        if (mInfoWindowAdapter == null) {
            return;
        }
        View window = mInfoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = mInfoWindowAdapter.getInfoContents(marker);
            if (contents == null) {
                return;
            }
            // The default window: a white frame around the adapter's contents.
            FrameLayout frame = new FrameLayout(getFrame().getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(12, 12, 12, 12);
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) {
                    mOnInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mInfoWindow = window;
        mInfoWindowMarker = marker;
        // The window stays a live view on the frame in this stub, whereas Google Maps renders the
        // info window as a static image, so later changes to the view do not show there.
        getFrame().addView(window, wrapContent());
        window.addOnLayoutChangeListener(mPlacer);
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null) {
            getFrame().removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoWindowMarker = null;
        }
    }

    /** Puts each marker's view on its point and the info window above its marker. */
    private void placeViews() {
        for (Marker marker : mMarkers) {
            if (marker.mView != null) {
                place(marker.mView, marker, 0);
            }
        }
        if (mInfoWindow != null) {
            place(mInfoWindow, mInfoWindowMarker, mInfoWindowMarker.mView.getHeight());
        }
    }

    private void place(View view, Marker marker, int lift) {
        PointF point = toScreen(marker.mOptions.mPosition);
        view.setTranslationX(point.x - view.getWidth() / 2f);
        view.setTranslationY(point.y - view.getHeight() - lift);
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
    }

    /** Draws the map's lines as strokes through their projected points. */
    private class LinesView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LinesView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (GoogleMap.this.getFrame() == null) {
                return;
            }
            for (PolylineOptions line : mPolylines) {
                Path path = new Path();
                for (int i = 0; i < line.mPoints.size(); i++) {
                    PointF point = GoogleMap.this.toScreen(line.mPoints.get(i));
                    if (i == 0) {
                        path.moveTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                }
                mPaint.setColor(line.mColor);
                mPaint.setStrokeWidth(line.mWidth);
                canvas.drawPath(path, mPaint);
            }
        }
    }
}
