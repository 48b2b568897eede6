/*
 * getLocation registers one listener with each enabled provider and posts a timeout; deliver,
 * reached by the first fix or by that timeout, lets only one result through and then removes both.
 * getStoredLocation stands apart and reads the saved preferences.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

/**
 * One position fix from the device's GPS and network providers. The result comes once, on the main
 * thread: the first fix, or at the timeout the newest last known location, or null.
 */
public class MyLocation {

    public interface LocationResult {
        void gotLocation(Location location);
    }

    /**
     * Order sets no priority: getLastKnownLocation picks by fix time, and either listener may
     * answer first.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mLocationManager;
    private final LocationResult mLocationResult;
    /**
     * Listener updates and the timeout both run on the main looper, so mDone is only read and
     * written on one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset by getLocation, so the same object can serve a later request.
     */
    private boolean mDone;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            deliver(getLastKnownLocation());
        }
    };

    public MyLocation(Context context, LocationResult locationResult) {
        AppUtil.keepContext(context);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLocationResult = locationResult;
    }

    public void getLocation(long timeoutMillis) {
        mDone = false;
        boolean listening = false;
        for (String provider : PROVIDERS) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance, so the first update of either provider is
                    // delivered.
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                    listening = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for, or no such, provider: the others still may answer.
            }
        }
        // With no provider registered, e.g. both disabled, the timeout runs at once and gives the
        // last known location or null.
        mHandler.postDelayed(mTimeout, listening ? timeoutMillis : 0);
    }

    private void deliver(Location location) {
        if (mDone) {
            return;
        }
        mDone = true;
        // Stops the pending timeout and the provider updates so they do not keep running after the
        // single result.
        mHandler.removeCallbacks(mTimeout);
        mLocationManager.removeUpdates(mListener);
        mLocationResult.gotLocation(location);
    }

    private Location getLastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Keeps the newest fix: a GPS fix ten minutes old loses to a network fix one
                // minute old.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // This provider gives none.
            }
        }
        return best;
    }

    /**
     * The location last stored under "lat"/"lng", or null when none is stored.
     */
    public static Location getStoredLocation(Context context) {
        String lat = SharedPreferencesUtil.getSharedPreferencesString(context, "lat", null);
        String lng = SharedPreferencesUtil.getSharedPreferencesString(context, "lng", null);
        // Both values must be present and non-empty; one alone counts as none stored.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        // The provider name "stored" marks this location as read from preferences, not from a
        // device provider.
        Location location = new Location("stored");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        return location;
    }
}
