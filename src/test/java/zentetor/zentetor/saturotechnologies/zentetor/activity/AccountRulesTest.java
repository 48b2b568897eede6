/*
 * Feeds the sign-up and login screens input they must refuse and checks the error on each field,
 * that no screen starts, and which dialog each login reply brings up. Each refused case is typed
 * over the previous one, so a later step keeps the fields that the earlier rows left valid.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks that refuse bad sign-up and login input, and the branches of the login reply. */
public class AccountRulesTest extends AppTestCase {

    private static final String EMAIL = "ravi@example.com";

    /**
     * Releases the database after each test, as the other account tests do.
     */
    @After
    public void release() {
        VendorBikesTest.releaseDatabase();
    }

    /**
     * Reads a field's error and clears it so the next round starts without it; returns null when
     * there is no error. For example, the row with "ravi@" gives "Invalid email id" on the e-mail
     * field and null on the password field.
     */
    private static String error(android.app.Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        ((EditText) activity.findViewById(id)).setError(null);
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpRefusesBadInputAndATakenEmail() throws Exception {
        AccountActionsTest.registerOnServer("User", EMAIL, "secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is e-mail, password, then the expected e-mail error and the expected password
        // error (null means none).
        String[][] refused = {{"ravi@", "secret1", "Invalid email id", null},
                {EMAIL, "abc", null, "Password should be at least six characters"}};
        for (String[] c : refused) {
            type(register, R.id.edit_email, c[0]);
            type(register, R.id.edit_pass, c[1]);
            click(register, R.id.btn_next);
            assertEquals(c[2], error(register, R.id.edit_email));
            assertEquals(c[3], error(register, R.id.edit_pass));
            // A refused form must not move on to the next screen.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
        // The e-mail is still valid from the last row, so fixing the password is enough to go on.
        type(register, R.id.edit_pass, "secret1");
        click(register, R.id.btn_next);

        final RegisterNextActivity next = follow(register, RegisterNextActivity.class);
        // The second form becomes usable only once its register button has a listener, which is
        // set up asynchronously.
        waitUntil("the form is ready", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.findViewById(R.id.btn_register).hasOnClickListeners();
            }
        });
        // Each row is first name, surname, phone, then the expected name error and the expected
        // phone error.
        String[][] fields = {{"12345", "Kumar", "9876543210", "First name should contain letters", null},
                {"Ravi", "Kumar", "98765", null, "Invalid phone number"}};
        for (String[] c : fields) {
            type(next, R.id.edit_name, c[0]);
            type(next, R.id.edit_sur_name, c[1]);
            type(next, R.id.edit_phone, c[2]);
            click(next, R.id.btn_register);
            assertEquals(c[3], error(next, R.id.edit_name));
            assertEquals(c[4], error(next, R.id.edit_phone));
        }
        // The name is still valid from the last row, so fixing the phone lets the request go out.
        type(next, R.id.edit_phone, "9876543210");
        click(next, R.id.btn_register);
        // The address was registered at the start of the test, so the server refuses it and no
        // screen starts.
        clickButton(waitForDialog("This e-mail address is already registered"), DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void loginRefusesBadInputAndFollowsTheStatusOfTheReply() throws Exception {
        AccountActionsTest.registerOnServer("User", EMAIL, "secret1");
        AccountActionsTest.registerOnServer("User", "off@example.com", "secret1");
        // This second account exists but is inactive, which produces the deactivated reply.
        mServer.setActive("User", "off@example.com", false);

        // Without a top-level domain the address fails the local check, so no request is sent.
        LoginActivity login = logIn("ravi@example", "secret1", false);
        assertEquals("Invalid email id", error(login, R.id.edit_email));
        login = logIn(EMAIL, "", false);
        assertEquals("You must provide password", error(login, R.id.edit_pass));

        // Each row is e-mail, password and the dialog that the server's reply leads to.
        String[][] replies = {{EMAIL, "wrong12", "Password doesn't match"},
                {"off@example.com", "secret1", "Your account has been deactivated"}};
        for (String[] c : replies) {
            login = logIn(c[0], c[1], false);
            clickButton(waitForDialog(c[2]), DialogInterface.BUTTON_POSITIVE);
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        // An unknown account gets a different text for each login type; the vendor text has no
        // space after the full stop. Both texts lead to the sign-up screen.
        String[][] unknown = {{"false", "not registered with zentetor. Do you want to register?"},
                {"true", "not registered with zentetor.Do you want to register?"}};
        for (String[] c : unknown) {
            // a valid address with capitals, digits, hyphens, a sub-domain and a plus passes the check
            login = logIn("No.Body+1@Mail.Rent-4-U.co.in", "secret1", Boolean.parseBoolean(c[0]));
            clickButton(waitForDialog(c[1]), DialogInterface.BUTTON_POSITIVE);
            follow(login, RegisterActivity.class);
        }
    }
}
