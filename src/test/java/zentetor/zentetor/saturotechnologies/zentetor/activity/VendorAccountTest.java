package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vendor's account jobs: sign up, log in, push id, change password and log out from its menu. */
public class VendorAccountTest extends AppTestCase {

    private static final String EMAIL = "anil@example.com";

    @After
    public void release() {
        VendorBikesTest.releaseDatabase();
    }

    @Test
    public void vendorSignsUpWithCategoriesAndMapAddress() {
        final RegisterNextActivity next = signUp(EMAIL, true);
        deviceAt(18.5204, 73.8567);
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
        clickButton(waitForDialog("Please select category"), DialogInterface.BUTTON_POSITIVE);

        click(next, R.id.category);
        Dialog categories = latestDialog();
        ListView list = (ListView) categories.findViewById(R.id.myListView);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        categories.findViewById(R.id.btn_ok).performClick();
        assertEquals("Selected categories : 2", text(next, R.id.category));
        pickTime(next, R.id.start_time, 9, 0);
        pickTime(next, R.id.end_time, 19, 0);
        ((Spinner) next.findViewById(R.id.vendor_day_spinner)).setSelection(2);

        click(next, R.id.edit_vendor_firm_address);
        Intent mapIntent = shadowOf(next).peekNextStartedActivityForResult().intent;
        MapAddressActivity map = follow(next, MapAddressActivity.class);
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
        shadowOf(next).receiveResult(mapIntent, Activity.RESULT_OK, null);
        clickButton(waitForDialog("Your map location"), DialogInterface.BUTTON_POSITIVE);

        click(next, R.id.btn_register);
        clickButton(waitForDialog("Successfully registered"), DialogInterface.BUTTON_POSITIVE);
        MainActivity main = follow(next, MainActivity.class);
        follow(main, VendorBikeProfileActivity.class);
        assertEquals("1,2,", mServer.findAccount("Vendor", EMAIL).get("category_id"));
        assertEquals("Anil Rentals", mServer.findAccount("Vendor", EMAIL).get("firm_name"));
        assertEquals("9:00 AM", mServer.findAccount("Vendor", EMAIL).get("start_time"));
        assertEquals("Monday - Saturday", mServer.findAccount("Vendor", EMAIL).get("business_days"));
        assertEquals("Vendor", SharedPreferencesUtil.getSharedPreferencesString(main, "user_type", null));
        assertEquals(2, VendorCategory.getAllVendorCategories(main).size());
    }

    @Test
    public void vendorLogsInChangesPasswordAndLogsOutFromItsMenu() throws Exception {
        AccountJobsTest.registerOnServer("Vendor", EMAIL, "secret1");
        LoginActivity login = logIn(EMAIL, "secret1", true);
        waitForScreen(login);
        SharedPreferencesUtil.putSharedPreferencesBoolean(login, "terms_condition", true);
        MainActivity main = follow(login, MainActivity.class);
        final VendorBikeProfileActivity vendor = follow(main, VendorBikeProfileActivity.class);
        assertEquals(2, VendorCategory.getAllVendorCategories(vendor).size());
        assertEquals(1, SharedPreferencesUtil.getSharedPreferencesInt(vendor, "my_id", -1));
        waitForPushId("Vendor", EMAIL);
        waitUntil("the profile is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMAIL.equals(((TextView) vendor.findViewById(R.id.txt_v_email)).getText().toString());
            }
        });
        assertEquals(AccountJobsTest.PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(vendor, "password", null));

        shadowOf(vendor).clickMenuItem(R.id.menu_change_pass);
        AccountJobsTest.changePassword(latestDialog(), "newpass1", "newpass1");
        clickButton(waitForDialog("Password Changed Successfully"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("newpass1", mServer.findAccount("Vendor", EMAIL).get("password"));
        assertEquals(AccountJobsTest.NEW_PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(vendor, "password", null));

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
