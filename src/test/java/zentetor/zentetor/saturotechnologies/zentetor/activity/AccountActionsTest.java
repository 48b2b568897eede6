/*
 * Drives a customer's account flows through the real screens against the stub server from
 * AppTestCase: Facebook sign-in, forgotten password, the terms dialog, password change, log out,
 * deactivation and profile editing. Most tests start from home(), which registers the account with
 * registerOnServer, logs in, marks the terms as accepted and builds MainActivity from the intent
 * the login screen started. Each outcome is checked in two places: in the account record the stub
 * server returns from findAccount, and in the app's shared preferences. The After hook undoes the
 * system properties and the database state so the next test starts clean.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a customer does with the account after sign-up: Facebook, forgot/change password, terms, log out, profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActionsTest extends AppTestCase {

    /**
     * The customer account that every home()-based test registers and logs in with; the stub
     * server looks accounts up by user type plus this e-mail.
     */
    static final String EMAIL = "ravi@example.com";
    /**
     * Sent at registration and at login; it is the same secret1 that logInHome and signUp in
     * AppTestCase type in.
     */
    static final String PASS = "secret1";
    /** What the session keeps of secret1 and newpass1: their SHA-256 digests, never the passwords. */
    static final String PASS_DIGEST = "5b11618c2e44027877d0cd0921ed166b9f176f50587fc91e7534dd2946db77d6";
    /**
     * Expected in the password preference once a change to newpass1 has gone through, in place of
     * PASS_DIGEST.
     */
    static final String NEW_PASS_DIGEST = "1660382def1e8814b7d54af9a621432e74baafa07427070adf615559e05241a0";

    /**
     * JUnit runs this before the base class's stopServer, so every test leaves behind no Facebook
     * properties and no database state.
     */
    @After
    public void forget() {
        // With these three properties gone, the Facebook button falls back to its no-account case,
        // which facebookSignInRegistersTheDeviceAccount expects on its first click.
        System.clearProperty("facebook.user_id");
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
        // Shares the database release with the other test classes so that rows from this test do
        // not reach the next one.
        VendorBikesTest.releaseDatabase();
    }

    /** Registers an account on the server stand-in as the sign-up screens would (vendor: categories 1,2). */
    static void registerOnServer(String userType, String email, String password) {
        // One set of fields serves both user types: a customer ignores firm_name and category_id,
        // and a vendor gets categories 1 and 2. The first name, surname, city and mobile sent here
        // are the values the profile test later expects to see on screen.
        post("/register.php", "user_type", userType, "email", email, "password", password, "first_name", "Ravi",
                "sur_name", "Kumar", "mobile", "9876543210", "city", "Pune", "lat", "18.52", "lng", "73.85",
                "full_name", "Ravi Kumar", "firm_name", "Ravi Rentals", "category_id", "1,2,");
    }

    /** Registers and logs in a customer, terms already accepted; returns the home screen. */
    private ActivityController<MainActivity> home() throws Exception {
        // The account has to exist on the server before logIn, or the login reply would lead to
        // the "not registered" dialog.
        registerOnServer("User", EMAIL, PASS);
        LoginActivity login = logIn(EMAIL, PASS, false);
        // The server's reply arrives on another thread, so the test waits until the login screen
        // has started its next screen.
        waitForScreen(login);
        // The flag is written before MainActivity is built so the terms dialog does not open on
        // the home screen; termsAreAskedUntilAccepted removes it on purpose.
        SharedPreferencesUtil.putSharedPreferencesBoolean(login, "terms_condition", true);
        // Builds the home screen from the login screen's intent without follow(), so the
        // controller is kept; deactivatedAccountIsLoggedOutOnResume needs it to pause and resume.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** Fills and sends the change-password dialog. */
    static void changePassword(Dialog dialog, String pass, String confirm) {
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(pass);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(confirm);
        dialog.findViewById(R.id.change_pass).performClick();
        // Runs the work the click posted to the main looper, such as the check or the request it
        // starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookSignInRegistersTheDeviceAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first click happens with no Facebook properties set, so the sign-in must report that
        // the device has no account.
        click(login, R.id.login_button);
        clickButton(waitForDialog("No Facebook account on this device"), DialogInterface.BUTTON_POSITIVE);

        // These properties supply a device account; the name and e-mail are checked below in the
        // server record and in the preferences.
        System.setProperty("facebook.user_id", "4711");
        System.setProperty("facebook.name", "Meera Shah");
        System.setProperty("facebook.email", "meera@example.com");
        click(login, R.id.login_button);
        clickButton(waitForDialog("Facebook Login Success"), DialogInterface.BUTTON_POSITIVE);
        MainActivity main = follow(login, MainActivity.class);
        // The single Facebook name ends up as the account's first_name on the server.
        assertEquals("Meera Shah", mServer.findAccount("User", "meera@example.com").get("first_name"));
        assertEquals("meera@example.com", SharedPreferencesUtil.getSharedPreferencesString(main, "email", null));
        // A Facebook account has no password of its own, so the change-password item
        // (navigation_item_8) is hidden.
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .findItem(R.id.navigation_item_8).isVisible());
    }

    @Test
    public void forgotPasswordSendsTheMailOrShowsTheServersError() throws Exception {
        registerOnServer("User", EMAIL, PASS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds the address typed and the dialog text expected. A null text means the
        // address fails the local check, so the field shows an error and no request is sent.
        String[][] cases = {{"ravi@", null}, {EMAIL, "Your password has been sent to " + EMAIL},
                {"nobody@mail.rent-4-u.in", "This e-mail address is not registered with zentetor"}};
        for (String[] c : cases) {
            // The forgot dialog is opened again on each round, so latestDialog returns this
            // round's dialog.
            click(login, R.id.btn_forgot_pass);
            Dialog dialog = latestDialog();
            ((EditText) dialog.findViewById(R.id.email)).setText(c[0]);
            dialog.findViewById(R.id.send).performClick();
            if (c[1] == null) {
                assertEquals("Invalid email id", ((EditText) dialog.findViewById(R.id.email)).getError().toString());
                // A local error leaves the dialog open, so it is dismissed here before the next
                // round.
                dialog.dismiss();
            } else {
                clickButton(waitForDialog(c[1]), DialogInterface.BUTTON_POSITIVE);
                // The forgot dialog closes after a server answer, for a known address as well as
                // an unknown one.
                assertFalse(dialog.isShowing());
            }
        }
    }

    @Test
    public void termsAreAskedUntilAcceptedAndCancelClosesTheApp() throws Exception {
        // Builds the first home screen only to register and log in the account and to have a
        // context for the preferences.
        ActivityController<MainActivity> first = home();
        int[] buttons = {R.id.accept, R.id.top_accept};
        for (int button : buttons) {
            // Removes the flag so that the next MainActivity asks for the terms again.
            SharedPreferencesUtil.remove(first.get(), "terms_condition");
            // Both accept buttons must close the dialog, keep the screen open and save the flag.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog terms = waitForDialog("By using ZenteTor");
            terms.findViewById(button).performClick();
            assertFalse(terms.isShowing());
            assertFalse(main.isFinishing());
            assertTrue(SharedPreferencesUtil.getSharedPreferencesBoolean(main, "terms_condition", false));
        }
        // Counts the dialogs shown so far, so the loop below looks only at those shown by the next
        // screen. The flag is still set from the last accept, so none of them may show the terms.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(texts(dialog.getWindow().getDecorView()).contains("By using ZenteTor"));
        }

        SharedPreferencesUtil.remove(first.get(), "terms_condition");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancel must finish the screen and leave the flag unset.
        waitForDialog("By using ZenteTor").findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtil.getSharedPreferencesBoolean(main, "terms_condition", false));
    }

    @Test
    public void changePasswordFromTheDrawerRefusesBadInputThenTakesTheNewOne() throws Exception {
        MainActivity main = home().get();
        drawer(main, R.id.navigation_item_8);
        Dialog dialog = latestDialog();
        // "abc" is three characters, so it fails the length rule before the two fields are
        // compared; "newpass1"/"newpass2" then fails only the match check.
        changePassword(dialog, "abc", "abc");
        clickButton(waitForDialog("Password should be grater than six digits"), DialogInterface.BUTTON_POSITIVE);
        changePassword(dialog, "newpass1", "newpass2");
        clickButton(waitForDialog("Password missmatch"), DialogInterface.BUTTON_POSITIVE);
        changePassword(dialog, "newpass1", "newpass1");
        clickButton(waitForDialog("Password Changed Successfully"), DialogInterface.BUTTON_POSITIVE);
        // The server stores the new password as typed, while the preferences store only its
        // digest.
        assertEquals("newpass1", mServer.findAccount("User", EMAIL).get("password"));
        assertEquals(NEW_PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(main, "password", null));

        // Clears the session so that the two logins below start from an empty state.
        SharedPreferencesUtil.clear(main);
        LoginActivity old = logIn(EMAIL, PASS, false);
        waitForDialog("Password doesn't match");
        // A refused login starts no screen.
        assertNull(shadowOf(old).getNextStartedActivity());
        LoginActivity again = logIn(EMAIL, "newpass1", false);
        waitForScreen(again);
        follow(again, MainActivity.class);
    }

    @Test
    public void logOutFromTheDrawerDropsThePushIdAndTheSession() throws Exception {
        final MainActivity main = home().get();
        // The push id is saved asynchronously after login, so the test waits for it on the server
        // before comparing it with the copy in the preferences.
        waitForPushId("User", EMAIL);
        assertEquals(mServer.findAccount("User", EMAIL).get("_gcm_id"),
                SharedPreferencesUtil.getSharedPreferencesString(main, "gcm_id", null));
        // navigation_item_6 is the log-out entry; the confirmation dialog follows.
        drawer(main, R.id.navigation_item_6);
        clickButton(waitForDialog("Do you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(main);
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Log out removes the push id from the server account as well as clearing the local
        // session.
        assertNull(mServer.findAccount("User", EMAIL).get("_gcm_id"));
        assertNull(SharedPreferencesUtil.getSharedPreferencesString(main, "email", null));
        // -1 is the default returned when my_id is absent, so this proves the key was removed.
        assertEquals(-1, SharedPreferencesUtil.getSharedPreferencesInt(main, "my_id", -1));
    }

    /** The customer is deactivated while a vendor account, registered just before, stays active. */
    @Test
    public void deactivatedAccountIsLoggedOutOnResume() throws Exception {
        registerOnServer("Vendor", "anil@example.com", PASS);
        ActivityController<MainActivity> controller = home();
        waitForPushId("User", EMAIL);
        // Only the customer is deactivated on the server; the app notices the change on its next
        // resume.
        mServer.setActive("User", EMAIL, false);
        // The pause and resume trigger the account check without rebuilding the screen.
        controller.pause().resume();
        clickButton(waitForDialog("Your login has been deactivated"), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(controller.get());
        follow(controller.get(), LoginActivity.class);
        assertNull(SharedPreferencesUtil.getSharedPreferencesString(controller.get(), "email", null));
    }

    @Test
    public void customerProfileShowsAndUpdatesTheAccount() throws Exception {
        MainActivity main = home().get();
        // navigation_item_0 opens the profile screen.
        drawer(main, R.id.navigation_item_0);
        // the screen is turned first: the restored profile is the one shown and edited
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        // After the recreate, the content frame holds a single child, so the profile is not added
        // a second time.
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.content_frame)).getChildCount());
        final EditText name = (EditText) profile.findViewById(R.id.u_name);
        // The profile loads from the server on another thread, so the test waits until the first
        // name field is filled.
        waitUntil("the profile is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Ravi".equals(name.getText().toString());
            }
        });
        String shown = texts(profile.getWindow().getDecorView());
        for (String value : new String[]{"Kumar", "Pune", EMAIL, "9876543210"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        // The fields stay read-only until Edit profile is chosen.
        assertFalse(name.isEnabled());
        assertEquals(PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(profile, "password", null));

        shadowOf(profile).clickMenuItem(R.id.menu_change_pass);
        changePassword(latestDialog(), "newpass1", "newpass1");
        clickButton(waitForDialog("Password Changed Successfully"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("newpass1", mServer.findAccount("User", EMAIL).get("password"));
        assertEquals(NEW_PASS_DIGEST, SharedPreferencesUtil.getSharedPreferencesString(profile, "password", null));

        shadowOf(profile).clickMenuItem(R.id.menu_edit_profile);
        assertTrue(name.isEnabled());
        // Each row is name, e-mail, mobile and the expected error; each row breaks exactly one
        // rule while the other fields are valid.
        String[][] refused = {{"", EMAIL, "9876543210", "Name should not be empty"},
                {"Ravindra", "ravi@", "9876543210", "Invalid email address"},
                {"Ravindra", EMAIL, "98765", "Phone number is incorrect"}};
        for (String[] c : refused) {
            type(profile, R.id.u_name, c[0]);
            type(profile, R.id.u_email, c[1]);
            type(profile, R.id.u_mobile, c[2]);
            click(profile, R.id.btn_Update);
            clickButton(waitForDialog(c[3]), DialogInterface.BUTTON_POSITIVE);
        }
        // None of the refused attempts may change the server record.
        assertNotEquals("Ravindra", mServer.findAccount("User", EMAIL).get("first_name"));
        // The image URL is kept from before so the test can prove the upload replaced it.
        Object image = mServer.findAccount("User", EMAIL).get("image");
        pickPhoto(profile, R.id.edit_u_image);
        // The name and e-mail stay as typed in the last refused row, so only the mobile is fixed
        // here.
        type(profile, R.id.u_mobile, "9123456780");
        click(profile, R.id.btn_Update);
        clickButton(waitForDialog("Profile updated successfully"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(profile.isFinishing());
        assertEquals("Ravindra", mServer.findAccount("User", EMAIL).get("first_name"));
        String updated = (String) mServer.findAccount("User", EMAIL).get("image");
        // A changed http URL under /uploads/ shows that the picked photo was uploaded and stored
        // on the server.
        assertTrue(updated, !updated.equals(image) && updated.startsWith("http://") && updated.contains("/uploads/"));
        assertEquals("Ravindra", SharedPreferencesUtil.getSharedPreferencesString(profile, "first_name", null));
        assertEquals("9123456780", SharedPreferencesUtil.getSharedPreferencesString(profile, "phone", null));
    }
}
