package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;
import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MyBikesFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MyCarsFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VendorBikesTest extends AppTestCase {

    static final String EMAIL = "ravi@example.com";

    /** Sends a call as the app does and waits for the server's answer. */
    static Object call(String what, final Object[] answer) {
        waitUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    static <T> RestCallback<T> into(final Object[] answer) {
        return new RestCallback<T>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                answer[0] = "failed: " + restErrors;
            }

            @Override
            public void success(T t, retrofit.client.Response response) {
                answer[0] = t == null ? "null" : t;
            }
        };
    }

    static MultipartTypedOutput parts(String... namesAndValues) {
        MultipartTypedOutput parts = new MultipartTypedOutput();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            parts.addPart(namesAndValues[i], new TypedString(namesAndValues[i + 1]));
        }
        return parts;
    }

    /**
     * A vendor of bikes and cars signs up (as the vendor sign-up screen sends it) and logs in
     * through the launcher with the business box; returns the vendor's profile screen.
     */
    void registerVendor() {
        Object[] answer = new Object[1];
        RestClient.getmSspApi(RuntimeEnvironment.getApplication()).registerUser(parts("email", EMAIL,
                "password", "secret1", "lat", "18.5204", "lng", "73.8567", "country", " India", "zip_code", " 411001",
                "city", " Pune", "zone", " Shivajinagar", "user_type", "Vendor", "full_name", "Ravi Kumar",
                "firm_name", "Ravi Rentals", "firm_address", "MG Road, Shivajinagar, Pune, 411001, India",
                "address", "MG Road, Shivajinagar, Pune", "mobile", "9876543210", "start_time", "9:00 AM",
                "end_time", "6:00 PM", "website", "ravi.example.com", "business_days", "Monday - Saturday",
                "category_id", "1,2,"), VendorBikesTest.<RegisterNextActivity.RegisterWrapper>into(answer));
        call("the vendor is registered", answer);
    }

    ActivityController<VendorBikeProfileActivity> loginVendor() {
        if (mServer.findAccount("Vendor", EMAIL) == null) {
            registerVendor();
        }

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, EMAIL);
        type(login, R.id.edit_pass, "secret1");
        click(login, R.id.chk_business);
        click(login, R.id.login);
        waitUntil("the home screen is started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        final MainActivity main = follow(login, MainActivity.class);
        waitUntil("the sub-categories are stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SubCategoryOne.getSubCategoryHashMap(main, 1).size() == 3;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VendorBikeProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VendorBikeProfileActivity.class, intent).setup();
    }

    static Fragment page(VendorBikeProfileActivity profile, int position) {
        return profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Swipes to the tab (Robolectric draws no frames, so a smooth scroll would never move). */
    static void selectTab(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean menuShows(Activity activity, int itemId) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).isVisible();
    }

    /** The vendor's profile: tabs, the Profile tab's fields and rating, the menu per tab, Back. */
    @Test
    public void vendorSeesProfileScreen() {
        registerVendor();
        Object[] answer = new Object[1];
        RestClient.getmSspApi(RuntimeEnvironment.getApplication()).registerUser(parts("email", "asha@example.com",
                "password", "secret1", "user_type", "User", "first_name", "Asha"),
                VendorBikesTest.<RegisterNextActivity.RegisterWrapper>into(answer));
        call("a customer is registered", answer);
        answer[0] = null;
        RestClient.getmSspApi(RuntimeEnvironment.getApplication()).rate(parts("user_type", "User", "USER_ID", "1",
                "vendor_id", "1", "new_rating", "4.0"), VendorBikesTest.<Response>into(answer));
        call("the customer rates the vendor", answer);

        final VendorBikeProfileActivity profile = loginVendor().get();
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tab_layout);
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
        shadowOf(profile).clickMenuItem(R.id.menu_add_bike);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        selectTab(profile, 3);
        assertFalse(menuShows(profile, R.id.menu_add_bike));

        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertTrue(MainActivity.fa.isFinishing());
    }
}
