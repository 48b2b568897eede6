/*
 * Drives the vendor's own screens under Robolectric against the test server in mServer: closing
 * and reopening the business from the profile menu, editing the profile, the order in which bad
 * input is refused, and how the firm address is split into parts. Profile edits cover categories,
 * times, a photo, a firm address picked on the map and a local address found by the geocoder. Most
 * tests register and log in a vendor through VendorBikesTest, open EditVendorActivity from the
 * profile menu, press Update and confirm the resulting dialog. They then read the stored account
 * back from the server. The PlacesGeocoder shadow replaces Geocoder for the whole class, and its
 * static place list is the state the tests share with it, reset before each test.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zentetor.zentetor.saturotechnologies.zentetor.activity.VendorBikesTest.EMAIL;

/**
 * Both annotations apply to every test here, so each Geocoder the app uses is backed by
 * PlacesGeocoder.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VendorProfileTest.PlacesGeocoder.class)
public class VendorProfileTest extends AppTestCase {

    /** The device's geocoder, given the places it finds by name. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Places every lookup answers with, whatever the name; tests fill it before the app looks
         * up, and null makes getFromLocationName return null.
         */
        static List<Address> sPlaces = new ArrayList<>();
        /**
         * Last name asked for; freshDatabase does not clear it, so a test should read it only
         * after its own lookup.
         */
        static String sAsked;

        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent before looking up
         * goes on to call getFromLocationName.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            sAsked = name;
            // Caps the answer at max places: with two places and max 1 the caller gets only the
            // first, and an empty list gives an empty result. subList returns a view of sPlaces.
            return sPlaces == null ? null : sPlaces.subList(0, Math.min(max, sPlaces.size()));
        }
    }

    @Before
    public void freshDatabase() {
        // Runs before every test; the place list is replaced because tests add to it or set it to
        // null.
        VendorBikesTest.releaseDatabase();
        PlacesGeocoder.sPlaces = new ArrayList<>();
    }

    /**
     * Registers the vendor first, since login needs the account, and returns the profile screen
     * the login opens.
     */
    static VendorBikeProfileActivity login() {
        VendorBikesTest.registerVendor();
        return VendorBikesTest.loginVendor().get();
    }

    /**
     * The edit-profile menu item starts EditVendorActivity, and follow hands back that started
     * activity so the test can drive it.
     */
    static EditVendorActivity editProfile(VendorBikeProfileActivity profile) {
        shadowOf(profile).clickMenuItem(R.id.menu_edit_profile);
        return follow(profile, EditVendorActivity.class);
    }

    /**
     * Reads a title from the toolbar's menu, so a label change made by a click, such as Close
     * business turning into Open business, can be checked.
     */
    static String menuTitle(Activity activity, int itemId) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).getTitle().toString();
    }

    /**
     * Presses Update and returns the dialog with the expected message so the caller can dismiss
     * it.
     */
    static Dialog update(EditVendorActivity edit, String message) {
        click(edit, R.id.btn_Update);
        return waitForDialog(message);
    }

    /** Close warns, sends 1, shows the message and renames the item; the item then sends 0. */
    @Test
    public void vendorClosesAndOpensBusiness() {
        VendorBikesTest.registerVendor();
        VendorBikesTest.addBikeOnServer("Pulsar", "2");
        VendorBikeProfileActivity profile = VendorBikesTest.loginVendor().get();
        assertEquals("Close business", menuTitle(profile, R.id.menu_closed));

        shadowOf(profile).clickMenuItem(R.id.menu_closed);
        // Closing asks first: confirming the warning sends the close, and only then does the
        // success dialog appear.
        clickButton(waitForDialog("You will not visible to any user on map"), DialogInterface.BUTTON_POSITIVE);
        clickButton(waitForDialog("Your business is now closed. Customers will not find you until you open it again."),
                DialogInterface.BUTTON_POSITIVE);
        // The closed state is kept in shared preferences as the string 1. It is read with a null
        // default, so a missing key fails the check.
        assertEquals("1", SharedPreferencesUtil.getSharedPreferencesString(profile, "is_closed", null));
        assertEquals("Open business", menuTitle(profile, R.id.menu_closed));
        // While closed, the vendor is not counted on the map; after reopening the count is 1
        // again.
        assertEquals(0, VendorBikesTest.vendorsOnMap());

        // Reopening shows no warning, only the confirmation of the new state.
        shadowOf(profile).clickMenuItem(R.id.menu_closed);
        clickButton(waitForDialog("Your business is now open. Customers can find you on the map."),
                DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", SharedPreferencesUtil.getSharedPreferencesString(profile, "is_closed", null));
        assertEquals("Close business", menuTitle(profile, R.id.menu_closed));
        assertEquals(1, VendorBikesTest.vendorsOnMap());
    }

    /** Edit profile: fields, categories, times, photo, map and local address; the profile shows the update. */
    @Test
    public void vendorEditsProfile() throws IOException {
        VendorBikeProfileActivity profile = login();
        EditVendorActivity edit = editProfile(profile);
        // These starting values are the ones VendorBikesTest registered, loaded into the form.
        assertEquals("Ravi Kumar", text(edit, R.id.edit_v_name));
        assertEquals("9876543210", text(edit, R.id.edit_v_phone));
        assertEquals("Monday - Saturday", ((Spinner) edit.findViewById(R.id.vendor_day_spinner)).getSelectedItem());
        assertEquals("Selected categories : Bikes,Cars", text(edit, R.id.category));

        type(edit, R.id.edit_v_name, "Ravi K");
        type(edit, R.id.edit_v_firm_name, "Ravi Bikes");
        type(edit, R.id.edit_v_phone, "9123456780");
        type(edit, R.id.edit_vendor_website, "ravibikes.example.com");
        ((Spinner) edit.findViewById(R.id.vendor_day_spinner)).setSelection(3);
        // Spinner position 3, set just above, later shows on the profile as All days. In the
        // category dialog, items are matched by name, so the test does not depend on list order.
        click(edit, R.id.category);
        Dialog categories = latestDialog();
        ListView list = (ListView) categories.findViewById(R.id.myListView);
        for (int i = 0; i < list.getCount(); i++) {
            if ("Bikes".equals(((Category) list.getItemAtPosition(i)).getCategory_name())) {
                list.performItemClick(null, i, i);
            }
        }
        VendorBikesTest.tap(categories, R.id.btn_ok);
        // Only Bikes remains after OK although the form began with Bikes,Cars, so the dialog's
        // ticks replace the earlier selection. The server later receives the id list as 1 with a
        // trailing comma.
        assertEquals("Selected categories : Bikes", text(edit, R.id.category));
        // pickTime returns the label for a 24-hour pick: 18:05 becomes 6:05 PM and 23:30 becomes
        // 11:30 PM.
        assertEquals("6:05 PM", pickTime(edit, R.id.start_time, 18, 5));
        assertEquals("11:30 PM", pickTime(edit, R.id.end_time, 23, 30));
        pickPhoto(edit, R.id.edit_v_image_layout);

        // the business address: the map opens on the vendor's place, the user pans to FC Road
        click(edit, R.id.edit_v_address);
        // Robolectric only records the started intent, so the map screen is built by hand from it,
        // and its result is fed back with receiveResult below.
        Intent toMap = shadowOf(edit).getNextStartedActivity();
        final MapAddressActivity map = Robolectric.buildActivity(MapAddressActivity.class, toMap).setup().get();
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Running the main looper lets the map finish setting up; its camera then sits on the
        // vendor's registered latitude 18.5204.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18.5204, googleMap.getCameraPosition().target.latitude, 1e-6);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(18.5167, 73.8411)).zoom(13).build()));
        // Advancing the clock one second lets delayed work after the camera move run before the
        // address text is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final String fcRoad = "FC Road, Deccan Gymkhana, Pune, 411004, India";
        waitUntil("the map shows the address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(map, R.id.address).equals(fcRoad);
            }
        });
        shadowOf(map).clickMenuItem(R.id.menu_ok);
        // The OK item sets the map's result, and receiveResult passes that code and intent to the
        // edit screen's onActivityResult.
        shadowOf(edit).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(fcRoad, text(edit, R.id.edit_v_address));
        // The local address is the first three comma parts of the picked address; each later part
        // keeps its leading space, which gives two spaces after each comma.
        assertEquals("FC Road,  Deccan Gymkhana,  Pune", text(edit, R.id.edit_v_local_address));

        // the local address typed in the dialog, resolved by the geocoder
        Address bandra = new Address(Locale.US);
        // The geocoder will answer the typed local address with this one place, whose latitude the
        // server must later hold as 19.0596.
        bandra.setLatitude(19.0596);
        bandra.setLongitude(72.8295);
        PlacesGeocoder.sPlaces.add(bandra);
        click(edit, R.id.edit_v_local_address);
        Dialog local = latestDialog();
        ((EditText) local.findViewById(R.id.address)).setText("Linking Road, Bandra");
        VendorBikesTest.tap(local, R.id.ok);
        // The text typed in the dialog reaches the geocoder unchanged.
        assertEquals("Linking Road, Bandra", PlacesGeocoder.sAsked);
        final TextView localAddress = (TextView) edit.findViewById(R.id.edit_v_local_address);
        // The field is rewritten once a fuller address for the place is found, so the test polls
        // for it instead of asserting at once.
        waitUntil("the local address is looked up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return localAddress.getText().toString().startsWith("Linking Road");
            }
        });

        // Confirming the success dialog finishes both the edit screen and the old profile, so only
        // a new profile can show the changes.
        clickButton(update(edit, "Profile updated successfully"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertTrue(profile.isFinishing());
        // The server holds the geocoded latitude 19.0596 and its city, not the map pick's 18.5167.
        Map<String, Object> vendor = mServer.findAccount("Vendor", EMAIL);
        assertEquals("Ravi K", vendor.get("vendor_name"));
        assertEquals("19.0596", vendor.get("latitude"));
        // City is trimmed before the comparison, so spaces around the stored value do not matter.
        assertEquals("Mumbai", String.valueOf(vendor.get("city")).trim());
        assertEquals("6:05 PM", vendor.get("start_time"));
        assertEquals("1,", vendor.get("category_id"));
        // The picked photo was uploaded, and the account keeps an http address for it.
        assertTrue(String.valueOf(vendor.get("image")).startsWith("http://"));
        // Local copies follow the server: the saved user and the single remaining vendor category.
        assertEquals("Ravi K", SharedPreferencesUtil.getUser(edit).getVendor_name());
        assertEquals(1, VendorCategory.getAllVendorCategories(edit).size());

        // follow takes the new profile started on update. Its first page must list every edited
        // value, including All days for spinner position 3.
        VendorBikeProfileActivity updated = follow(edit, VendorBikeProfileActivity.class);
        assertEquals(3, ((TabLayout) updated.findViewById(R.id.tab_layout)).getTabCount());
        String shown = texts(page(updated, 0).getView());
        for (String field : new String[]{"Ravi K", "Ravi Bikes", "9123456780", "ravibikes.example.com", "All days",
                "6:05 PM", "11:30 PM", "Linking Road, Bandra West, Mumbai, 400050, India"}) {
            assertTrue(field + " in " + shown, shown.contains(field));
        }
    }

    /** A vendor without categories updates the profile; categories ticked and then cancelled are not sent. */
    @Test
    public void vendorWithoutCategoriesUpdatesProfile() {
        VendorBikesTest.registerVendor();
        // Clearing category_id on the server before login makes the vendor arrive with no
        // categories, shown as an empty selection.
        post("/update_vendor.php", "vendor_id", "1", "category_id", "");
        EditVendorActivity edit = editProfile(VendorBikesTest.loginVendor().get());
        assertEquals("Selected categories : ", text(edit, R.id.category));
        // Update succeeds even with no category selected.
        clickButton(update(edit, "Profile updated successfully"), DialogInterface.BUTTON_POSITIVE);

        // Second round on the new profile: ticking the first category and then cancelling must
        // leave the selection empty.
        edit = editProfile(follow(edit, VendorBikeProfileActivity.class));
        click(edit, R.id.category);
        Dialog categories = latestDialog();
        ((ListView) categories.findViewById(R.id.myListView)).performItemClick(null, 0, 0);
        VendorBikesTest.tap(categories, R.id.btn_cancel);
        clickButton(update(edit, "Profile updated successfully"), DialogInterface.BUTTON_POSITIVE);
        // Cancel discarded the tick, so the update sent an empty category_id again.
        assertEquals("", mServer.findAccount("Vendor", EMAIL).get("category_id"));
    }

    /**
     * Opens the local-address dialog, types the text and presses OK. Both latestDialog calls
     * return the same dialog, since nothing else opens in between.
     */
    static void typeLocalAddress(EditVendorActivity edit, String address) {
        click(edit, R.id.edit_v_local_address);
        ((EditText) latestDialog().findViewById(R.id.address)).setText(address);
        VendorBikesTest.tap(latestDialog(), R.id.ok);
    }

    /** Lookups that find nothing (no match, the server unreachable) keep the addresses; the map's empty one is taken. */
    @Test
    public void addressLookupsThatFindNothing() {
        EditVendorActivity edit = editProfile(login());
        // Both addresses are kept to show that lookups finding nothing leave them as they were.
        String firmAddress = text(edit, R.id.edit_v_address);
        String localAddress = text(edit, R.id.edit_v_local_address);
        // With no places, getFromLocationName returns null and the typed text is not taken.
        PlacesGeocoder.sPlaces = null;
        typeLocalAddress(edit, "Nowhere Lane");
        assertEquals(localAddress, text(edit, R.id.edit_v_local_address));

        Address fcRoad = new Address(Locale.US);
        fcRoad.setLatitude(18.5167);
        fcRoad.setLongitude(73.8411);
        // This time the geocoder finds a place, but with the server stopped the lookup still ends
        // without a change.
        PlacesGeocoder.sPlaces = new ArrayList<>(Arrays.asList(fcRoad));
        mServer.stop();
        typeLocalAddress(edit, "FC Road");
        final boolean[] lookedUp = {false};
        // Tasks on AsyncTask.SERIAL_EXECUTOR run one at a time in order, so once this marker has
        // run, a lookup queued there before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                lookedUp[0] = true;
            }
        });
        waitUntil("the address is looked up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lookedUp[0];
            }
        });
        // Results posted back to the main thread run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firmAddress, text(edit, R.id.edit_v_address));
        assertEquals(localAddress, text(edit, R.id.edit_v_local_address));

        // The map, opened with the server still stopped, finds no address and shows the error
        // string.
        click(edit, R.id.edit_v_address);
        Intent toMap = shadowOf(edit).getNextStartedActivity();
        final MapAddressActivity map = Robolectric.buildActivity(MapAddressActivity.class, toMap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil("the map finds no address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(map, R.id.address).equals(map.getString(R.string.error));
            }
        });
        shadowOf(map).clickMenuItem(R.id.menu_ok);
        shadowOf(edit).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Taking the map's result with no address empties the local address, unlike the failed
        // lookups above.
        assertEquals("", text(edit, R.id.edit_v_local_address));
    }

    /** The update checks refuse bad input in their order; nothing is sent. */
    @Test
    public void editProfileChecksRefuseBadInput() {
        EditVendorActivity edit = editProfile(login());
        // Checks are refused in order: an empty field, a name of digits only, an email without a
        // domain ending, a phone of 5 or 14 digits, and then no business days.
        type(edit, R.id.edit_v_name, "");
        clickButton(update(edit, "All fields are mandatory"), DialogInterface.BUTTON_POSITIVE);
        type(edit, R.id.edit_v_name, "123");
        // Name and email errors are set on the field itself rather than shown in a dialog, so no
        // dialog is awaited.
        click(edit, R.id.btn_Update);
        assertEquals("Name should contain letters", ((EditText) edit.findViewById(R.id.edit_v_name)).getError().toString());
        type(edit, R.id.edit_v_name, "Ravi");
        type(edit, R.id.edit_v_email, "ravi@example");
        click(edit, R.id.btn_Update);
        assertEquals("Invalid email id", ((EditText) edit.findViewById(R.id.edit_v_email)).getError().toString());
        type(edit, R.id.edit_v_email, "ravi@example.com");
        type(edit, R.id.edit_v_phone, "98765");
        // Both a 5-digit and a 14-digit phone get the same dialog; the 10-digit number passes.
        clickButton(update(edit, "Phone number is incorrect"), DialogInterface.BUTTON_POSITIVE);
        type(edit, R.id.edit_v_phone, "98765432101234");
        clickButton(update(edit, "Phone number is incorrect"), DialogInterface.BUTTON_POSITIVE);
        type(edit, R.id.edit_v_phone, "9876543210");
        ((Spinner) edit.findViewById(R.id.vendor_day_spinner)).setSelection(0);
        // Spinner position 0 is refused as no business days chosen.
        clickButton(update(edit, "Please select business days"), DialogInterface.BUTTON_POSITIVE);
        // The server still has the registered name, so no refused attempt sent an update.
        assertEquals("Ravi Kumar", mServer.findAccount("Vendor", EMAIL).get("vendor_name"));
    }

    /** The pickers' 24-hour times are shown as 12-hour labels. */
    @Test
    public void timeLabelsAreTwelveHour() {
        EditVendorActivity edit = editProfile(login());
        // Hour 0 shows as 12 AM and hour 12 keeps 12 PM, while hours 13 to 23 drop 12: 13:09
        // becomes 1:09 PM with the minute kept at two digits.
        assertEquals("12:00 AM", pickTime(edit, R.id.start_time, 0, 0));
        assertEquals("9:30 AM", pickTime(edit, R.id.start_time, 9, 30));
        assertEquals("12:45 PM", pickTime(edit, R.id.end_time, 12, 45));
        assertEquals("1:09 PM", pickTime(edit, R.id.end_time, 13, 9));
        assertEquals("11:59 PM", pickTime(edit, R.id.end_time, 23, 59));
    }

    /** The firm address's parts are read from its end: country, zip code, city, zone, as many as it has. */
    @Test
    public void addressPartsAreReadFromTheEnd() {
        VendorBikeProfileActivity profile = login();
        // Each row holds the firm address, then the expected zone, city, zip code and country.
        String[][] cases = {
                {"Market Street, Financial District, San Francisco, 94103, United States",
                        "Financial District", "San Francisco", "94103", "United States"},
                {"Strand, London, WC2R 0JR, United Kingdom", "Strand", "London", "WC2R 0JR", "United Kingdom"},
                {"Janpath, 110001, India", "Strand", "Janpath", "110001", "India"}};
        for (String[] c : cases) {
            // The firm address is put into shared preferences before the edit screen opens, and
            // Update then sends it together with its parts.
            SharedPreferencesUtil.putSharedPreferencesString(profile, "firm_address", c[0]);
            EditVendorActivity edit = editProfile(profile);
            clickButton(update(edit, "Profile updated successfully"), DialogInterface.BUTTON_POSITIVE);
            Map<String, Object> vendor = mServer.findAccount("Vendor", EMAIL);
            assertEquals(c[0], vendor.get("firm_address"));
            // Parts are taken from the end: the last is the country, then the zip code, city and
            // zone. The three-part row has no zone, so the server keeps Strand from the previous
            // row.
            assertEquals(c[1], vendor.get("zone"));
            assertEquals(c[2], vendor.get("city"));
            assertEquals(c[3], vendor.get("zip_code"));
            assertEquals(c[4], vendor.get("country"));
            // Update finishes the profile, so the next row starts from the new one.
            profile = follow(edit, VendorBikeProfileActivity.class);
        }
    }
}
