/*
 * Checks the customer map against the test server: which vendors get a marker by distance, open
 * state and price, how the filter dialog stores km and price in shared preferences, the route
 * drawn by View Direction, and the distance text. Vendors, bikes and the map are set up through
 * CustomerTestCase helpers. Vendor positions are given as small degree offsets from the user's LAT
 * and LNG. The drawn route is read from private fields of the map object by reflection.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.PolylineOptions;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VendorsMapTest extends CustomerTestCase {

    /** A field of the map stand-in (it keeps its lines; the real map draws them). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found. The cast is unchecked and fails only where the caller uses the
        // value.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /**
     * Clicks Filter and returns the dialog it opens.
     */
    private static Dialog openFilter(MapViewActivity map) {
        shadowOf(map).clickMenuItem(R.id.menu_filter);
        return latestDialog();
    }

    private static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** One marker per vendor in range, open and within the price; Filter and Refresh reload. */
    @Test
    public void mapShowsTheVendorsInRangeAndFiltersThem() throws Exception {
        MainActivity main = home("9876543210");
        // An offset of 0.005 degrees of latitude is about 0.56 km, shown as 0.6 km; 0.08 degrees
        // gives the 8.9 km checked later.
        int near = vendor("Speed Rentals", LAT + 0.005, LNG);
        bike(near, "Activa", "300");
        bike(vendor("Dear Rides", LAT - 0.005, LNG), "Vespa", "900");
        bike(vendor("Far Wheels", LAT + 0.08, LNG), "Splendor", "300");
        bike(vendor("Shut Shop", LAT, LNG + 0.005), "Pleasure", "300");
        // The closing and the rating of 4 happen before the map opens, so the first load already
        // reflects them.
        post("/vendor_close.php", "email", "shut.shop@example.com", "is_closed", "1");
        post("/rating.php", "user_type", "User", "USER_ID", "1", "vendor_id", "" + near, "new_rating", "4");

        MapViewActivity map = openMap(main, "Scooters");
        // Two markers with no filter stored: the near vendor at 300 and Dear Rides at 900 are
        // within 1 km and open, Far Wheels is too far and Shut Shop is closed.
        assertEquals(2, markers(map).size());
        View window = infoWindow(map, "Speed Rentals");
        assertTrue(texts(window), texts(window).contains("0.6 km"));
        assertEquals(4f, find(window, RatingBar.class).getRating(), 0f);
        infoWindow(map, "Dear Rides");

        Dialog filter = openFilter(map);
        ((SeekBar) filter.findViewById(R.id.seekBar1)).setProgress(10);
        ((SeekBar) filter.findViewById(R.id.seekBar2)).setProgress(500);
        // 10 km and a price of 500 swap the set: Far Wheels is now in range, and Dear Rides is
        // over the price.
        filter.findViewById(R.id.ok).performClick();
        waitForVendors(map);
        // OK stores km as an int and the price as a string.
        assertEquals(10, SharedPreferencesUtil.getSharedPreferencesInt(map, "km", -1));
        assertEquals("500", SharedPreferencesUtil.getSharedPreferencesString(map, "price", null));
        assertEquals(2, markers(map).size());
        infoWindow(map, "Speed Rentals");
        assertTrue(texts(infoWindow(map, "Far Wheels")).contains("8.9 km"));

        post("/vendor_close.php", "email", "far.wheels@example.com", "is_closed", "1");
        // Refresh reloads with the same filter, and Far Wheels, closed just before, drops out.
        shadowOf(map).clickMenuItem(R.id.menu_refresh);
        waitForVendors(map);
        assertEquals(1, markers(map).size());
        infoWindow(map, "Speed Rentals");
    }

    /** View Direction draws the route from the vendor to the user as one red line. */
    @Test
    public void viewDirectionDrawsOneRedRouteFromTheVendorToTheUser() throws Exception {
        MainActivity main = home("9876543210");
        bike(vendor("Speed Rentals", LAT + 0.05, LNG + 0.05), "Activa", "300");
        // The vendor is several km off, so km is raised to 20 before the map opens to keep it in
        // range.
        SharedPreferencesUtil.putSharedPreferencesInt(main, "km", 20);
        MapViewActivity map = openMap(main, "Scooters");

        choose(map, "Speed Rentals", "View Direction");
        final GoogleMap googleMap = mapOf(map).getExtendedMap();
        // The route arrives asynchronously, so the test waits for the first line.
        waitUntil("the route is drawn", () -> !((List<?>) field(googleMap, "mPolylines")).isEmpty());
        List<PolylineOptions> lines = field(googleMap, "mPolylines");
        assertEquals(1, lines.size());
        assertEquals(Color.RED, (int) (Integer) field(lines.get(0), "mColor"));
        List<LatLng> points = field(lines.get(0), "mPoints");
        // More than two points means a route rather than a straight segment. It starts at the
        // vendor and ends at the user, within 0.001 degrees.
        assertTrue(points.size() > 2);
        assertEquals(LAT + 0.05, points.get(0).latitude, 0.001);
        assertEquals(LNG + 0.05, points.get(0).longitude, 0.001);
        assertEquals(LAT, points.get(points.size() - 1).latitude, 0.001);
        assertEquals(LNG, points.get(points.size() - 1).longitude, 0.001);
        // Drawing the route leaves the single marker in place.
        assertEquals(1, markers(map).size());
    }

    /** The filter shows the stored km and price (1 and 1000 when none); only OK stores them. */
    @Test
    public void filterShowsTheStoredValuesAndOnlyOkStoresThem() throws Exception {
        MapViewActivity map = openMap(home("9876543210"), "Scooters");
        Dialog filter = openFilter(map);
        // With nothing stored, the dialog shows 1 KM and 1000; the price label has two spaces
        // before the bracket.
        assertEquals("1 KM", label(filter, R.id.textView1));
        assertEquals("1000  (Local Currency)", label(filter, R.id.textView2));
        assertEquals(1000, ((SeekBar) filter.findViewById(R.id.seekBar2)).getProgress());
        ((SeekBar) filter.findViewById(R.id.seekBar1)).setProgress(30);
        // Cancel closes the dialog without storing, so km still reads as the getter's -1 default.
        filter.findViewById(R.id.cancel).performClick();
        assertFalse(filter.isShowing());
        assertEquals(-1, SharedPreferencesUtil.getSharedPreferencesInt(map, "km", -1));

        filter = openFilter(map);
        ((SeekBar) filter.findViewById(R.id.seekBar1)).setProgress(25);
        ((SeekBar) filter.findViewById(R.id.seekBar2)).setProgress(750);
        filter.findViewById(R.id.ok).performClick();
        // Reopening shows the values that OK stored.
        filter = openFilter(map);
        assertEquals("25 KM", label(filter, R.id.textView1));
        assertEquals("750  (Local Currency)", label(filter, R.id.textView2));
    }

    /** The distance text: kilometres to one decimal, nothing when a place is unknown. */
    @Test
    public void distanceTextIsKilometresToOneDecimal() {
        Location user = new Location("");
        user.setLatitude(LAT);
        user.setLongitude(LNG);
        Location vendor = new Location("");
        vendor.setLatitude(LAT + 0.1);
        vendor.setLongitude(LNG);
        // 0.1 degrees of latitude is about 11.1 km; the same place gives 0.0 km, and a null user
        // location gives an empty string.
        assertEquals("11.1 km", AppUtil.getVendorDistance(user, vendor));
        assertEquals("0.0 km", AppUtil.getVendorDistance(user, user));
        assertEquals("", AppUtil.getVendorDistance(null, vendor));
    }
}
