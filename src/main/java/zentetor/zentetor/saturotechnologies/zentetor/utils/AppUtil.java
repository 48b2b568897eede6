package zentetor.zentetor.saturotechnologies.zentetor.utils;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;

public class AppUtil {

    private static final int MEDIUM_CORNER_RADIUS = 20;
    private static final int FADE_IN_MILLIS = 300;

    /**
     * The application context, kept by the calls that get a context (this class, RestClient,
     * MyLocation), so that the calls that get none can read the settings.
     */
    private static Context sAppContext;

    public static void keepContext(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    /**
     * The setting (string resource) resId, or null before any context was kept.
     */
    public static String getSetting(int resId) {
        return sAppContext != null ? sAppContext.getString(resId) : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        keepContext(context);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The stored "user_type" (radio_user or radio_seller text), "" when nobody is signed in.
     */
    public static String getUserType(Context context) {
        keepContext(context);
        return SharedPreferencesUtil.getSharedPreferencesString(context, "user_type", "");
    }

    /**
     * Reverse geocoding through the geocode_url setting: the formatted address of the first result,
     * or null. Blocking: call it off the main thread.
     */
    public static String getAddressFromGPSData(double lat, double lng, HttpRetriver httpRetriver) {
        String geocodeUrl = getSetting(R.string.geocode_url);
        if (geocodeUrl == null) {
            return null;
        }
        String body = httpRetriver.retrieve(geocodeUrl + "?latlng=" + lat + "," + lng + "&sensor=true");
        if (body == null) {
            return null;
        }
        try {
            JSONArray results = new JSONObject(body).optJSONArray("results");
            if (results == null || results.length() == 0) {
                return null;
            }
            return results.getJSONObject(0).optString("formatted_address", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Distance between the two places as text, e.g. "2.4 km"; "" when one is unknown.
     */
    public static String getVendorDistance(Location from, Location to) {
        if (from == null || to == null) {
            return "";
        }
        return String.format(Locale.US, "%.1f km", from.distanceTo(to) / 1000f);
    }

    /**
     * Rounded-corner image; placeholderResId (0 for none) shows while loading, for no URL and on
     * failure.
     */
    public static DisplayImageOptions getMediumRoundedImageOptions(int placeholderResId) {
        return imageOptions(placeholderResId)
                .displayer(new RoundedBitmapDisplayer(MEDIUM_CORNER_RADIUS))
                .build();
    }

    /**
     * Plain image faded in; placeholderResId (0 for none) as in getMediumRoundedImageOptions.
     */
    public static DisplayImageOptions getDefaultImageOptions(int placeholderResId) {
        return imageOptions(placeholderResId)
                .displayer(new MyImageLoader.MyFadeInBitmapDisplayer(FADE_IN_MILLIS))
                .build();
    }

    /**
     * The SHA-256 digest of password in hex (null for null): what the session keeps under
     * "password", so that the device holds no password in plain text.
     */
    public static String hashPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DisplayImageOptions.Builder imageOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }
}
