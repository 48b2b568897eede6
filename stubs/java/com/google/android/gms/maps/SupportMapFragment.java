// Stand-in for the Google Maps Android API (a map renderer, not rebuilt): SupportMapFragment.
// Gives its map object at once; its view is a plain frame on which the map shows what it holds.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    public GoogleMap getMap() {
        if (mMap == null) {
            mMap = createMap();
        }
        return mMap;
    }

    /** The kind of map this fragment holds. */
    protected GoogleMap createMap() {
        return new GoogleMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        getMap().attach(frame);
        return frame;
    }

    @Override
    public void onDestroyView() {
        getMap().detach();
        super.onDestroyView();
    }
}
