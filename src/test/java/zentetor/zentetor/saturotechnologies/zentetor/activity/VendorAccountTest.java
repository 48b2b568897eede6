/*
 * Robolectric tests drive the vendor sign-up form, the map picker and the logged-in vendor's
 * profile menu against the stub server in mServer, then check the server account, shared
 * preferences and locally stored vendor categories. For the map, the form starts
 * MapAddressActivity for a result: the test reads that request intent before following it, taps
 * the map's OK item, then hands RESULT_OK back to the form with receiveResult, which needs the
 * original request intent to match the call. After each test, release closes the database helper
 * that the app keeps, so the next test starts fresh.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vendor's account: sign up, log in, push id, change password and log out from its menu. */
public class VendorAccountTest extends AppTestCase {

    /**
     * The same address is used for sign-up and for each server lookup, so findAccount finds
     * exactly the account the form created.
     */
    private static final String EMAIL = "anil@example.com";

    @After
    public void release() {
        // Loops releaseHelper until the helper reports closed, whatever number of holds the test
        // left open.
        VendorBikesTest.releaseDatabase();
    }

    @Test
    public void vendorSignsUpWithCategoriesAndMapAddress() {
        final RegisterNextActivity next = signUp(EMAIL, true);
        // The test then waits until the map shows an address containing "Pune" for this device
        // position.
        deviceAt(18.5204, 73.8567);
        // The category view gets its click listener only once the categories have loaded, so
        // tapping it earlier would do nothing; "lat" shows that the position has been saved.
        waitUntil("the location and categories are in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferencesUtil.getSharedPreferencesString(next, "lat", null) != null
                        && next.findViewById(R.id.category).hasOnClickListeners();
            }
        });
        type(next, R.id.edit_vendor_name, "Anil Patil");
        type(next, R.id.edit_vendor_firm_name, "Anil Rentals");
        type(next, R.id.edit_vendor_phone, "9812345670");
        click(next, R.id.btn_register);
        // A first Register with no category chosen is refused by this dialog, and no account is
        // sent.
        clickButton(waitForDialog("Please select category"), DialogInterface.BUTTON_POSITIVE);

        click(next, R.id.category);
        Dialog categories = latestDialog();
        ListView list = (ListView) categories.findViewById(R.id.myListView);
        // Picks the first two list rows; the server later holds them as "1,2,", each id followed
        // by a comma.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        categories.findViewById(R.id.btn_ok).performClick();
        assertEquals("Selected categories : 2", text(next, R.id.category));
        // 9:00 reaches the server as "9:00 AM"; spinner position 2, set below, reaches it as
        // "Monday - Saturday".
        pickTime(next, R.id.start_time, 9, 0);
        pickTime(next, R.id.end_time, 19, 0);
        ((Spinner) next.findViewById(R.id.vendor_day_spinner)).setSelection(2);

        click(next, R.id.edit_vendor_firm_address);
        // Taken before follow consumes the started intent, because receiveResult below needs this
        // exact request.
        Intent mapIntent = shadowOf(next).peekNextStartedActivityForResult().intent;
        MapAddressActivity map = follow(next, MapAddressActivity.class);
        // Runs main-thread work posted up to 1.1 s ahead, so the map's address lookup can start
        // before it is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        final TextView address = (TextView) map.findViewById(R.id.address);
        waitUntil("the map's address is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return address.getText().toString().contains("Pune");
            }
        });
        shadowOf(map).clickMenuItem(R.id.menu_ok);
        assertTrue(map.isFinishing());
        // The result carries no data; the form answers with the "Your map location" dialog.
        shadowOf(next).receiveResult(mapIntent, Activity.RESULT_OK, null);
        clickButton(waitForDialog("Your map location"), DialogInterface.BUTTON_POSITIVE);

        click(next, R.id.btn_register);
        clickButton(waitForDialog("Successfully registered"), DialogInterface.BUTTON_POSITIVE);
        MainActivity main = follow(next, MainActivity.class);
        follow(main, VendorBikeProfileActivity.class);
        // Category ids of the two picked rows, joined with a comma after each.
        assertEquals("1,2,", mServer.findAccount("Vendor", EMAIL).get("category_id"));
        assertEquals("Anil Rentals", mServer.findAccount("Vendor", EMAIL).get("firm_name"));
        assertEquals("9:00 AM", mServer.findAccount("Vendor", EMAIL).get("start_time"));
        assertEquals("Monday - Saturday", mServer.findAccount("Vendor", EMAIL).get("business_days"));
        assertEquals("Vendor", SharedPreferencesUtil.getSharedPreferencesString(main, "user_type", null));
        assertEquals(2, VendorCategory.getAllVendorCategories(main).size());
    }

    /**
     * Before the device finds its place: Register from the menu while the categories can't load, the map's
     * OK at once and after a failed lookup, a typed address, then the map's OK at once again.
     */
    @Test
    @Config(shadows = VendorProfileTest.PlacesGeocoder.class)
    public void vendorSignsUpBeforeTheDeviceFindsItsPlace() throws Exception {
        // A position is saved in preferences without the device reporting one.
        SharedPreferencesUtil.putSharedPreferencesString(RuntimeEnvironment.getApplication(), "lat", "18.5204");
        SharedPreferencesUtil.putSharedPreferencesString(RuntimeEnvironment.getApplication(), "lng", "73.8567");
        // With the server down, the categories can't load, so Register from the menu is refused
        // for lack of a category.
        mServer.stop();
        RegisterNextActivity next = signUp(EMAIL, true);
        shadowOf(next).clickMenuItem(R.id.menu_register);
        clickButton(waitForDialog("Please select category"), DialogInterface.BUTTON_POSITIVE);
        startServer();

        final RegisterNextActivity form = signUp(EMAIL, true);
        waitUntil("the form is ready", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.category).hasOnClickListeners();
            }
        });
        // The map's OK is tapped once straight away and once after its lookup fails; in neither
        // case does the form's address field get any text.
        okOnMap(form, false);
        okOnMap(form, true);
        assertEquals("", text(form, R.id.edit_vendor_address));

        final RegisterNextActivity typed = signUp(EMAIL, true);
        Address bandra = new Address(Locale.US);
        bandra.setLatitude(19.0596);
        bandra.setLongitude(72.8295);
        // The shadowed geocoder now answers any lookup with this one place.
        VendorProfileTest.PlacesGeocoder.sPlaces.clear();
        VendorProfileTest.PlacesGeocoder.sPlaces.add(bandra);
        click(typed, R.id.edit_vendor_address);
        Dialog local = latestDialog();
        ((EditText) local.findViewById(R.id.address)).setText("Linking Road, Bandra");
        local.findViewById(R.id.ok).performClick();
        // The typed text is geocoded and then shown in the address field.
        waitUntil("the typed address is looked up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(typed, R.id.edit_vendor_address).startsWith("Linking Road");
            }
        });
        type(typed, R.id.edit_vendor_name, "Anil Patil");
        type(typed, R.id.edit_vendor_firm_name, "Anil Rentals");
        type(typed, R.id.edit_vendor_phone, "9812345670");
        click(typed, R.id.category);
        Dialog categories = latestDialog();
        ((ListView) categories.findViewById(R.id.myListView)).performItemClick(null, 0, 0);
        categories.findViewById(R.id.btn_ok).performClick();
        pickTime(typed, R.id.start_time, 9, 0);
        pickTime(typed, R.id.end_time, 19, 0);
        ((Spinner) typed.findViewById(R.id.vendor_day_spinner)).setSelection(2);
        // A map OK before its lookup finishes leaves the form refusing with "Please select
        // address", although an address was typed, so no account reaches the server.
        okOnMap(typed, false);
        click(typed, R.id.btn_register);
        clickButton(waitForDialog("Please select address"), DialogInterface.BUTTON_POSITIVE);
        assertNull(mServer.findAccount("Vendor", EMAIL));
    }

    /** Opens the map from the form and taps OK: at once, or after its lookup has failed. */
    private void okOnMap(RegisterNextActivity next, boolean failedLookup) throws Exception {
        click(next, R.id.edit_vendor_firm_address);
        Intent toMap = shadowOf(next).peekNextStartedActivityForResult().intent;
        final MapAddressActivity map = follow(next, MapAddressActivity.class);
        if (failedLookup) {
            // Stopped before the looper runs the lookup, so the lookup fails and the map shows the
            // error string.
            mServer.stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            waitUntil("the lookup has failed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(map, R.id.address).equals(map.getString(R.string.error));
                }
            });
            // Restarted so that later steps in the calling test reach a server again.
            startServer();
        }
        shadowOf(map).clickMenuItem(R.id.menu_ok);
        assertTrue(map.isFinishing());
        shadowOf(next).receiveResult(toMap, Activity.RESULT_OK, null);
        clickButton(waitForDialog("Your map location"), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void vendorLogsInChangesPasswordAndLogsOutFromItsMenu() throws Exception {
        // Only the server knows this account; the app gets everything else from the login.
        AccountActionsTest.registerOnServer("Vendor", EMAIL, "secret1");
        LoginActivity login = logIn(EMAIL, "secret1", true);
        waitForScreen(login);
        // Set to true before MainActivity is followed, which then opens the vendor profile.
        SharedPreferencesUtil.putSharedPreferencesBoolean(login, "terms_condition", true);
        MainActivity main = follow(login, MainActivity.class);
        final VendorBikeProfileActivity vendor = follow(main, VendorBikeProfileActivity.class);
        assertEquals(2, VendorCategory.getAllVendorCategories(vendor).size());
        // The -1 default tells a missing id apart from id 1, the only account on the server.
        assertEquals(1, SharedPreferencesUtil.getSharedPreferencesInt(vendor, "my_id", -1));
        waitForPushId("Vendor", EMAIL);
        waitUntil("the profile is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMAIL.equals(((TextView) vendor.findViewById(R.id.txt_v_email)).getText().toString());
            }
        });
        // Preferences hold a digest of the password, not the typed text.
        assertEquals(AccountActionsTest.PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(vendor, "password", null));

        shadowOf(vendor).clickMenuItem(R.id.menu_change_pass);
        AccountActionsTest.changePassword(latestDialog(), "newpass1", "newpass1");
        clickButton(waitForDialog("Password Changed Successfully"), DialogInterface.BUTTON_POSITIVE);
        // The server stores the new password as typed, while preferences get its digest.
        assertEquals("newpass1", mServer.findAccount("Vendor", EMAIL).get("password"));
        assertEquals(AccountActionsTest.NEW_PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(vendor, "password", null));

        // Logout finishes both screens and opens login. It also clears the push id on the server,
        // the stored categories and the user type.
        shadowOf(vendor).clickMenuItem(R.id.menu_logout);
        clickButton(waitForDialog("Do you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(vendor);
        follow(vendor, LoginActivity.class);
        assertTrue(vendor.isFinishing() && main.isFinishing());
        assertNull(mServer.findAccount("Vendor", EMAIL).get("_gcm_id"));
        assertEquals(0, VendorCategory.getAllVendorCategories(vendor).size());
        assertNull(SharedPreferencesUtil.getSharedPreferencesString(vendor, "user_type", null));
    }
}
