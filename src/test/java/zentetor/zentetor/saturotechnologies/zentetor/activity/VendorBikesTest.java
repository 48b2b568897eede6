/*
 * Robolectric tests of the vendor's profile screen: its four tabs and the menu items each tab
 * shows, and adding, editing, deleting and booking bikes, checked both on screen and through the
 * stub server's bikes.php and map-search calls. The static helpers are shared with other tests.
 * registerVendor posts the account. loginVendor logs in and builds the profile activity from the
 * intent MainActivity started. bikesGrid waits for the Bikes page grid, and fillBike and
 * selectType fill the add-bike form. Most tests register first, then log in, then drive the
 * screen, because loginVendor waits on sub-categories that only a logged-in vendor of category 1
 * receives.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.database.SspDb;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.BikeOdrerFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MyBikesFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MyCarsFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics: the legacy mode can't decode the picked photo files that the screens show. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VendorBikesTest extends AppTestCase {

    /**
     * The email of the vendor account that registerVendor creates and loginVendor logs into.
     */
    static final String EMAIL = "ravi@example.com";

    /** A fresh install: no database that an earlier test left open (the app keeps one helper). */
    @Before
    public void freshDatabase() {
        releaseDatabase();
    }

    /**
     * getHelper is called once; releaseHelper is then repeated until isOpen is false, so however
     * many holds remain, the helper ends closed.
     */
    static void releaseDatabase() {
        SspDb helper = SspDb.getHelper(RuntimeEnvironment.getApplication());
        while (helper.isOpen()) {
            SspDb.releaseHelper();
        }
    }

    /**
     * A vendor of bikes and cars signs up (as the vendor sign-up screen sends it) and logs in
     * through the launcher with the business box; returns the vendor's profile screen.
     */
    static void registerVendor() {
        // category_id "1,2," is in the same form the sign-up screen produces for two picked
        // categories: bikes and cars.
        post("/register.php", "email", EMAIL, "password", "secret1", "lat", "18.5204", "lng", "73.8567",
                "country", " India", "zip_code", " 411001", "city", " Pune", "zone", " Shivajinagar", "user_type", "Vendor",
                "full_name", "Ravi Kumar", "firm_name", "Ravi Rentals", "firm_address", "MG Road, Shivajinagar, Pune, 411001, India",
                "address", "MG Road, Shivajinagar, Pune", "mobile", "9876543210", "start_time", "9:00 AM",
                "end_time", "6:00 PM", "website", "ravi.example.com", "business_days", "Monday - Saturday",
                "category_id", "1,2,");
    }

    static ActivityController<VendorBikeProfileActivity> loginVendor() {
        final MainActivity main = logInHome(EMAIL, true);
        // Category 1 has three sub-categories, the bike types Scooters, Motorbikes and Bicycles,
        // which the add-bike spinner lists later.
        waitUntil("the sub-categories are stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SubCategoryOne.getSubCategoryHashMap(main, 1).size() == 3;
            }
        });
        // MainActivity must have gone on to the vendor profile. That intent is reused so the
        // profile gets the same extras, and setup runs it through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VendorBikeProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VendorBikeProfileActivity.class, intent).setup();
    }

    static void tap(Dialog dialog, int id) {
        // Idles the main looper so that work the click posts, such as a follow-up screen or
        // dialog, has run before the caller checks it.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean menuShows(Activity activity, int itemId) {
        // Reads visibility from the toolbar's menu, which the profile changes per tab.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).isVisible();
    }

    /** The vendor's profile: tabs, the Profile tab's fields and rating, the menu per tab, Back. */
    @Test
    public void vendorSeesProfileScreen() {
        registerVendor();
        // The second registered account is a user with id 2. Its 4.0 rating of vendor 1 is what
        // the profile's rating bar must show.
        post("/register.php", "email", "asha@example.com", "password", "secret1", "user_type", "User", "first_name", "Asha");
        post("/rating.php", "user_type", "User", "USER_ID", "2", "vendor_id", "1", "new_rating", "4.0");

        final VendorBikeProfileActivity profile = loginVendor().get();
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tab_layout);
        // Four tabs: Profile, the two categories from registerVendor, and Orders.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Profile", tabs.getTabAt(0).getText());
        assertEquals("Bikes", tabs.getTabAt(1).getText());
        assertEquals("Cars", tabs.getTabAt(2).getText());
        assertEquals("Orders", tabs.getTabAt(3).getText());
        assertTrue(page(profile, 1) instanceof MyBikesFragment);
        waitUntil("the profile shows the rating", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RatingBar) page(profile, 0).getView().findViewById(R.id.ratingbar)).getRating() == 4f;
            }
        });
        String shown = texts(page(profile, 0).getView());
        // Each value sent by registerVendor must appear somewhere in the Profile page's texts; the
        // failure message prints all of them.
        for (String field : new String[]{"Ravi Kumar", "Ravi Rentals", "MG Road, Shivajinagar, Pune, 411001, India",
                EMAIL, "9876543210", "ravi.example.com", "Monday - Saturday", "9:00 AM", "6:00 PM"}) {
            assertTrue(field + " in " + shown, shown.contains(field));
        }
        assertTrue(menuShows(profile, R.id.menu_edit_profile));

        selectTab(profile, 1);
        assertFalse(menuShows(profile, R.id.menu_edit_profile));
        assertTrue(menuShows(profile, R.id.menu_add_bike));
        selectTab(profile, 2);
        assertTrue(page(profile, 2) instanceof MyCarsFragment);
        // On the Cars tab the add item is still shown but only toasts "Coming Soon". Orders then
        // hides it.
        shadowOf(profile).clickMenuItem(R.id.menu_add_bike);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        selectTab(profile, 3);
        assertFalse(menuShows(profile, R.id.menu_add_bike));

        // Back finishes both the profile and the MainActivity beneath it.
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertTrue(MainActivity.mMainActivity.isFinishing());
    }

    /** Stored categories cars first, and one that has no tab: each tab shows the page its title names. */
    @Test
    public void tabsShowThePagesOfTheirTitles() {
        registerVendor();
        VendorBikeProfileActivity profile = loginVendor().get();
        VendorCategory.deleteCategory(profile);
        // Stored out of order, with Trucks added. The tab count stays 4, Bikes and Cars keep their
        // pages, and Trucks gets no tab.
        VendorCategory.setVendorCategories(profile, Arrays.asList(new VendorCategory(2, "Cars", 1),
                new VendorCategory(3, "Trucks", 1), new VendorCategory(1, "Bikes", 1)));
        // A new activity with no intent extras, so its tabs come only from the categories just
        // stored.
        profile = Robolectric.buildActivity(VendorBikeProfileActivity.class).setup().get();
        assertEquals(4, ((TabLayout) profile.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(page(profile, 1) instanceof MyBikesFragment);
        selectTab(profile, 2);
        assertTrue(page(profile, 2) instanceof MyCarsFragment);
        selectTab(profile, 3);
        assertTrue(page(profile, 3) instanceof BikeOdrerFragment);
    }

    /** Adds a bike as the add-bike screen sends it, with one photo. */
    static void addBikeOnServer(String name, String subCategory) {
        // The response is a JSON object whose "success" field must read "success"; only image_1 is
        // sent, so image_2 and image_3 stay empty.
        assertEquals("success", post("/add_bike.php", "bike_name", name, "bike_brand_name", "Bajaj", "bike_mileage", "45",
                "bike_fuel_type", "Petrol", "bike_engine_capacity", "150", "bike_rent_price", "300",
                "bike_deposite_amount", "2000", "bike_age", "2019", "bike_puc", "1", "bike_insurence", "0",
                "category_id", "1", "my_id", "1", "sub_category_id", subCategory, "image_1", PHOTO)
                .getAsJsonObject().get("success").getAsString());
    }

    /** The vendor's bikes as the server lists them; onlyFree as customers ask (bike_running 0). */
    static List<Bike> bikesOnServer(boolean onlyFree) {
        // "-1" asks for every bike and "0" only for free ones. A null parse, for example from an
        // empty body, becomes an empty list.
        List<Bike> bikes = new Gson().fromJson(post("/bikes.php", "my_id", "1", "category_id", "1",
                "bike_running", onlyFree ? "0" : "-1"), new TypeToken<List<Bike>>() { }.getType());
        return bikes == null ? new ArrayList<Bike>() : bikes;
    }

    static GridView bikesGrid(VendorBikeProfileActivity profile) {
        // The grid is on page 1, the Bikes tab. The wait requires it to be visible and to have an
        // adapter, since the bikes arrive from the server after the page is built.
        final GridView grid = (GridView) page(profile, 1).getView().findViewById(R.id.grid_view);
        waitUntil("the bikes are shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.isShown() && grid.getAdapter() != null;
            }
        });
        return grid;
    }

    static void fillBike(AddBikeActivity add, String... values) {
        int[] ids = {R.id.brand_name, R.id.bike_name, R.id.bike_mileage, R.id.bike_fuel_type, R.id.bike_capacity,
                R.id.bike_age, R.id.bike_price, R.id.bike_deposit_amount};
        // Values go to the fields in the order of ids. Fewer values fill only the first fields;
        // more than eight would run past the array and throw.
        for (int i = 0; i < values.length; i++) {
            type(add, ids[i], values[i]);
        }
    }

    static void selectType(AddBikeActivity add, String type) {
        Spinner spinner = (Spinner) add.findViewById(R.id.categoty_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching position is selected, so the last match wins. No match leaves the
            // current selection as it is.
            if (type.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /** Add bike on the Bikes tab: sub-category types, photos, add_bike.php, then the tab lists it. */
    @Test
    public void vendorAddsBikeWithPhotos() throws IOException {
        registerVendor();
        ActivityController<VendorBikeProfileActivity> controller = loginVendor();
        VendorBikeProfileActivity profile = controller.get();
        selectTab(profile, 1);
        shadowOf(profile).clickMenuItem(R.id.menu_add_bike);
        AddBikeActivity add = follow(profile, AddBikeActivity.class);
        assertEquals("Add New Bike", add.getSupportActionBar().getTitle());
        Spinner spinner = (Spinner) add.findViewById(R.id.categoty_spinner);
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            types.add(spinner.getItemAtPosition(i));
        }
        // Position 0 is a prompt. The three types after it are compared as a set, so their order
        // doesn't matter.
        assertEquals("Select bike Type", types.get(0));
        assertEquals(new HashSet<Object>(Arrays.asList("Scooters", "Motorbikes", "Bicycles")),
                new HashSet<Object>(types.subList(1, types.size())));

        // Photos go into slots 1 and 3 only, so the server's image_2 must be empty while the other
        // two hold URLs.
        pickPhoto(add, R.id.image_1);
        pickPhoto(add, R.id.image_3);
        selectType(add, "Motorbikes");
        fillBike(add, "Bajaj", "Pulsar", "45", "Petrol", "150", "2019", "300", "2000");
        click(add, R.id.btn_add_bike);
        clickButton(waitForDialog("One new bike successfully added in your profile"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());

        Bike bike = bikesOnServer(false).get(0);
        assertEquals("Pulsar", bike.getBike_name());
        // Motorbikes is saved as sub-category 2.
        assertEquals(2, bike.getSubcategory_id());
        assertTrue(bike.getImage_1().startsWith("http://"));
        assertEquals("", bike.getImage_2());
        assertTrue(bike.getImage_3().startsWith("http://"));

        // The grid is checked only after the profile is paused and resumed, so the new bike must
        // show up by then.
        controller.pause().resume();
        assertTrue(texts(bikesGrid(profile)).contains("Pulsar"));
    }

    /** The add-bike checks refuse bad input one at a time, in their order. */
    @Test
    public void addBikeChecksRunInOrder() {
        registerVendor();
        VendorBikeProfileActivity profile = loginVendor().get();
        selectTab(profile, 1);
        shadowOf(profile).clickMenuItem(R.id.menu_add_bike);
        AddBikeActivity add = follow(profile, AddBikeActivity.class);
        // Each row gives a field, a value and the next expected refusal. 0 means touch nothing,
        // and the spinner id means select that type. For example, brand "123" is refused for
        // lacking letters, then "Honda" moves the check on to the bike name. The deposit is never
        // filled, so every tap is refused.
        Object[][] steps = {
                {0, "", "Please select bike type"},
                {R.id.categoty_spinner, "Scooters", "Please enter brand name"},
                {R.id.brand_name, "123", "Bike brand name should contain letters"},
                {R.id.brand_name, "Honda", "Please enter bike name"},
                {R.id.bike_name, "999", "Bike  name should contain letters"},
                {R.id.bike_name, "Activa", "Enter bike mileage in km/ltr"},
                {R.id.bike_mileage, "1000", "Bike mileage should contain only 3 digits"},
                {R.id.bike_mileage, "50", "Enter bike fuel type (petrol/diesel)"},
                {R.id.bike_fuel_type, "Petrol", "Enter engine capacity in CC"},
                {R.id.bike_capacity, "12345", "Bike engine capacity/cc should be within 4 digits"},
                {R.id.bike_capacity, "110", "Enter bike model years"},
                {R.id.bike_age, "20180", "Bike model year should contain only 4 digits"},
                {R.id.bike_age, "2018", "Enter price/hours"},
                {R.id.bike_price, "200", "Enter security amount for bike"}};
        for (Object[] step : steps) {
            // step[0] holds a boxed Integer, so equals compares it with the boxed resource id.
            if (step[0].equals(R.id.categoty_spinner)) {
                selectType(add, (String) step[1]);
            } else if (!step[0].equals(0)) {
                type(add, (Integer) step[0], (String) step[1]);
            }
            click(add, R.id.btn_add_bike);
            clickButton(waitForDialog((String) step[2]), DialogInterface.BUTTON_POSITIVE);
        }
        // No row passes every check, so nothing was sent to add_bike.php.
        assertEquals(0, bikesOnServer(false).size());
    }

    /** Customers searching the map by price: the vendors found near the vendor's place. */
    static int vendorsOnMap() {
        // Counts the vendors within 10 km of the vendor's saved place that have a free bike in
        // category 1 at price 500. A booked bike drops this to 0.
        return post("/get_vendors_within_radius.php", "category_id", "1", "lat", "18.52", "lng", "73.85", "km", "10",
                "USER_ID", "1", "current_date", "2026-01-01", "price", "500").getAsJsonArray().size();
    }

    /** Tapping a bike opens its detail; Edit there fills the add-bike screen; Update sends only new photos. */
    @Test
    public void vendorEditsBike() throws IOException {
        registerVendor();
        addBikeOnServer("Pulsar", "2");
        // Kept so the test can show that Update leaves photo 1 as it was.
        String image1 = bikesOnServer(false).get(0).getImage_1();
        ActivityController<VendorBikeProfileActivity> controller = loginVendor();
        VendorBikeProfileActivity profile = controller.get();
        bikesGrid(profile).getChildAt(0).performClick();
        BikeDetailActivity detail = follow(profile, BikeDetailActivity.class);
        assertEquals("Pulsar", detail.getSupportActionBar().getTitle());
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        AddBikeActivity edit = follow(detail, AddBikeActivity.class);
        assertEquals("Edit Bike", edit.getSupportActionBar().getTitle());
        assertEquals("Update", text(edit, R.id.btn_add_bike));
        // Sub-category 2 from the server is shown as Motorbikes, and the deposit is filled from
        // the stored bike.
        assertEquals("Motorbikes", ((Spinner) edit.findViewById(R.id.categoty_spinner)).getSelectedItem());
        assertEquals("2000", text(edit, R.id.bike_deposit_amount));

        type(edit, R.id.bike_name, "Pulsar 220");
        // Switching to Scooters saves sub-category 1.
        selectType(edit, "Scooters");
        // Only the newly picked photo 2 is uploaded. Photo 1 keeps its URL and photo 3 stays
        // empty.
        pickPhoto(edit, R.id.image_2);
        click(edit, R.id.btn_add_bike);
        clickButton(waitForDialog("Updated successfully"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        Bike bike = bikesOnServer(false).get(0);
        assertEquals("Pulsar 220", bike.getBike_name());
        assertEquals(1, bike.getSubcategory_id());
        assertEquals(image1, bike.getImage_1());
        assertTrue(bike.getImage_2().startsWith("http://") && !bike.getImage_2().equals(image1));
        assertEquals("", bike.getImage_3());

        controller.pause().resume();
        assertTrue(texts(bikesGrid(profile)).contains("Pulsar 220"));
    }

    /** A long press offers view or delete; Delete removes the bike on the server and from the list. */
    @Test
    public void vendorDeletesBike() {
        registerVendor();
        addBikeOnServer("Pulsar", "2");
        addBikeOnServer("Activa", "1");
        VendorBikeProfileActivity profile = loginVendor().get();
        GridView grid = bikesGrid(profile);
        assertEquals(2, grid.getAdapter().getCount());
        // The long press opens a dialog with view and delete options. View opens the first bike's
        // detail.
        grid.getChildAt(0).performLongClick();
        tap(latestDialog(), R.id.view_bike);
        assertEquals("Pulsar", follow(profile, BikeDetailActivity.class).getSupportActionBar().getTitle());

        // The grid still lists both bikes, so child 0 is still Pulsar.
        grid.getChildAt(0).performLongClick();
        tap(latestDialog(), R.id.delete_bike);
        clickButton(waitForDialog("Deleted Successfully"), DialogInterface.BUTTON_POSITIVE);
        // The list drops the deleted bike without being reloaded, and the server keeps only
        // Activa.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(texts(grid).contains("Pulsar"));
        assertEquals("Activa", bikesOnServer(false).get(0).getBike_name());
        assertEquals(1, bikesOnServer(false).size());
    }

    /** The row's check box books the bike: hidden from customers; a failed call puts the box back. */
    @Test
    public void vendorMarksBikeBookedAndFree() throws IOException {
        registerVendor();
        addBikeOnServer("Pulsar", "2");
        // With one free bike, the vendor is found by the map search.
        assertEquals(1, vendorsOnMap());
        VendorBikeProfileActivity profile = loginVendor().get();
        CheckBox booked = (CheckBox) bikesGrid(profile).getChildAt(0).findViewById(R.id.chk_book);
        assertFalse(booked.isChecked());
        booked.performClick();
        clickButton(waitForDialog("Updated successfully"), DialogInterface.BUTTON_POSITIVE);
        // Checking the box sets bike_running to "1". The bike leaves the free list, and the vendor
        // leaves the map search.
        assertEquals("1", bikesOnServer(false).get(0).getBike_running());
        assertEquals(0, bikesOnServer(true).size());
        assertEquals(0, vendorsOnMap());

        booked.performClick();
        clickButton(waitForDialog("Updated successfully"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, bikesOnServer(true).size());
        assertEquals(1, vendorsOnMap());

        // The port is kept so the server can be restarted where it was.
        int port = mServer.getPort();
        mServer.stop();
        booked.performClick();
        waitForDialog("Some unknown error!");
        // Waits two seconds of wall time, so that any further calls from the failed tap finish
        // before the dialogs are counted.
        final long settled = System.currentTimeMillis() + 2000;
        waitUntil("calls settle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        });
        int errors = 0;
        // Counts the error dialogs still open. The failed tap must show exactly one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("Some unknown error!")) {
                errors++;
            }
        }
        assertEquals(1, errors);
        // The failed call puts the box back to unchecked.
        assertFalse(booked.isChecked());
        // Puts a running server back into mServer, on the port it had before this test stopped it.
        mServer = StubServer.start(port);
    }
}
