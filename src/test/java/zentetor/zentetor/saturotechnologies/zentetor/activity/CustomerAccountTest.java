/*
 * Runs a customer's sign-up from start to end and then a second login with the same account. The
 * test fixes the device location and waits until it is stored and a background task has finished.
 * It then presses Register with an empty form to see validation, fills the form and a photo, and
 * confirms the success dialog. It checks what was stored on the device and in the server's account
 * record. Preferences are cleared before the second login, so that login must store the account
 * again.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Native graphics: the legacy mode can't decode the picked photo that the screen shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerAccountTest extends AppTestCase {

    /** Sign up as a customer with a photo from the launcher, then log in again with the same account. */
    @Test
    public void customerSignsUpAndLogsInAgain() throws Exception {
        final RegisterNextActivity next = signUp("asha@example.com", false);
        // The completed-task count is read before the location is set. The wait then needs the
        // count to grow, meaning at least one background task finished after this point, as well
        // as a stored latitude.
        final ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final long tasksBefore = background.getCompletedTaskCount();
        deviceAt(18.5204, 73.8567);
        waitUntil("the location is stored and its address looked up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferencesUtil.getSharedPreferencesString(next, "lat", null) != null
                        && background.getCompletedTaskCount() > tasksBefore;
            }
        });
        // Register is pressed with every field empty, and the first name is the field whose error
        // text shows.
        click(next, R.id.btn_register);
        assertEquals("Please enter first name", ((EditText) next.findViewById(R.id.edit_name)).getError().toString());

        type(next, R.id.edit_name, "Asha");
        type(next, R.id.edit_sur_name, "Rao");
        type(next, R.id.edit_phone, "9876543210");
        // A photo is needed because the server record's image is checked below as an uploaded
        // file's URL.
        pickPhoto(next, R.id.image_user);
        click(next, R.id.btn_register);
        Dialog done = waitForDialog("Successfully registered");
        clickButton(done, DialogInterface.BUTTON_POSITIVE);
        follow(next, MainActivity.class);
        assertEquals("User", SharedPreferencesUtil.getSharedPreferencesString(next, "user_type", null));
        assertEquals("asha@example.com", SharedPreferencesUtil.getSharedPreferencesString(next, "email", null));
        // The server's account record is looked up by user type and email, and the city comes from
        // that record.
        assertEquals("Pune", mServer.findAccount("User", "asha@example.com").get("city"));
        String image = (String) mServer.findAccount("User", "asha@example.com").get("image");
        assertTrue(image, image.startsWith("http://") && image.contains("/uploads/"));

        // With preferences cleared there is no stored email, so a non-null email after the login
        // shows that the login wrote it again.
        SharedPreferencesUtil.clear(next);
        MainActivity again = logInHome("asha@example.com", false);
        assertNotNull(SharedPreferencesUtil.getSharedPreferencesString(again, "email", null));
    }
}
