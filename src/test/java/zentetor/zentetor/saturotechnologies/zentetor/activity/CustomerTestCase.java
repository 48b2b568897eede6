package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.androidmapsextensions.SupportMapFragment;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryTwo;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * The customer's side of the app: vendors and bikes put on the server stand-in as the app sends
 * them, a customer logged in through LoginActivity, and the home screen after that.
 */
public abstract class CustomerTestCase extends AppTestCase {

    /** Where the customer stands (Pune), as the app stores it. */
    protected static final double LAT = 18.5204, LNG = 73.8567;

    /** Registers a vendor of bikes at the place, open, and gives its id. */
    protected int vendor(String firm, double lat, double lng) {
        return post("/register.php", "user_type", "Vendor", "email", firm.toLowerCase().replace(' ', '.') + "@example.com",
                "password", "secret1", "lat", "" + lat, "lng", "" + lng, "full_name", firm + " Owner", "firm_name", firm,
                "firm_address", "1 Main Road", "address", "Camp", "mobile", "9822012345", "start_time", "09:00",
                "end_time", "19:00", "website", "", "business_days", "Mon-Sat", "category_id", "1,", "city", "Pune",
                "zip_code", "411001", "country", "India", "zone", "West")
                .getAsJsonObject().getAsJsonObject("user").get("vendor_id").getAsInt();
    }

    /** Adds a bike of the Bikes category and sub-category 1 (Scooters) to the vendor's bikes. */
    protected void bike(int vendorId, String name, String price, File... images) {
        Object[] parts = {"my_id", "" + vendorId, "category_id", "1", "sub_category_id", "1", "bike_name", name,
                "bike_brand_name", "Honda", "bike_mileage", "50", "bike_fuel_type", "Petrol", "bike_engine_capacity", "110",
                "bike_rent_price", price, "bike_age", "2", "bike_deposite_amount", "1000", "bike_puc", "1", "bike_insurence", "0"};
        Object[] all = java.util.Arrays.copyOf(parts, parts.length + 2 * images.length);
        for (int i = 0; i < images.length; i++) {
            all[parts.length + 2 * i] = "image_" + (i + 1);
            all[parts.length + 2 * i + 1] = images[i];
        }
        post("/add_bike.php", all);
    }

    /** Registers a customer (phone may be null), logs in through LoginActivity, accepts the terms. */
    protected MainActivity home(String phone) throws Exception {
        post("/register.php", "user_type", "User", "email", "ravi@example.com", "password", "secret1",
                "first_name", "Ravi", "sur_name", "Kale", "mobile", phone == null ? "" : phone,
                "lat", "" + LAT, "lng", "" + LNG, "city", "Pune", "zip_code", "411001", "country", "India", "zone", "West");
        SharedPreferencesUtil.putSharedPreferencesString(RuntimeEnvironment.getApplication(), "lat", "" + LAT);
        SharedPreferencesUtil.putSharedPreferencesString(RuntimeEnvironment.getApplication(), "lng", "" + LNG);
        final MainActivity main = logInHome("ravi@example.com", false);
        Dialog terms = waitForDialog("Decline");
        terms.findViewById(R.id.accept).performClick();
        waitUntil("categories and sub-categories are synced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Category.getAllCategoryList(main).containsKey("Bikes")
                        && SubCategoryTwo.getSubCategoryTwoList(main).size() == 4;
            }
        });
        return main;
    }

    protected static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the row of the shown list that has the text. */
    protected static void tapRow(FragmentActivity main, String text) {
        ListView list = (ListView) shown(main).getView().findViewById(R.id.category_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.text_category)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the row of the Bikes list and waits on the map screen until the vendors are loaded. */
    protected static MapViewActivity openMap(MainActivity main, String row) {
        click(main, R.id.menu_1);
        tapRow(main, row);
        final MapViewActivity map = follow(main, MapViewActivity.class);
        waitForVendors(map);
        return map;
    }

    protected static void waitForVendors(final MapViewActivity map) {
        waitUntil("the vendors are loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(map).getView().findViewById(R.id.loading_layout).getVisibility() == View.GONE;
            }
        });
    }

    /** The map stand-in of the map screen (its markers and lines are views on its frame). */
    protected static SupportMapFragment mapOf(MapViewActivity map) {
        return (SupportMapFragment) shown(map).getChildFragmentManager().findFragmentById(R.id.map_layout);
    }

    /** The marker views on the map. */
    protected static List<View> markers(MapViewActivity map) {
        ViewGroup frame = (ViewGroup) mapOf(map).getView();
        List<View> markers = new ArrayList<View>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ImageView) {
                markers.add(frame.getChildAt(i));
            }
        }
        return markers;
    }

    /** Taps the marker whose info window shows the firm's name, and gives that window. */
    protected static View infoWindow(MapViewActivity map, String firm) {
        ViewGroup frame = (ViewGroup) mapOf(map).getView();
        for (View marker : markers(map)) {
            marker.performClick();
            View window = frame.getChildAt(frame.getChildCount() - 1);
            if (texts(window).contains(firm)) {
                return window;
            }
        }
        throw new AssertionError("no marker of " + firm);
    }

    /** Taps the firm's info window and picks the item ("View Direction", "Get Bike"). */
    protected static void choose(MapViewActivity map, String firm, String item) {
        infoWindow(map, firm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The first view in the tree of that class. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
