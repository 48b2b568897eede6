package zentetor.zentetor.saturotechnologies.zentetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in on the port of the app's server_url setting, and
 * gives the steps a user takes: wait for the server's answer, read and answer the dialog shown,
 * follow the screen that was started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer mServer;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        mServer = StubServer.start(URI.create(url).getPort());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Lets the main looper run until the condition holds (the server answers on other threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting until " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a shown dialog whose texts hold the given text, and returns it. */
    protected static Dialog waitForDialog(final String text) {
        final Dialog[] found = new Dialog[1];
        waitUntil("a dialog says \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.getWindow() != null
                            && texts(dialog.getWindow().getDecorView()).contains(text)) {
                        found[0] = dialog;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Clicks the button of an AlertDialog (DialogInterface.BUTTON_POSITIVE...). */
    protected static void clickButton(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All texts shown in the view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                builder.append(texts(group.getChildAt(i)));
            }
        }
        return builder.toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as Android would, the screen that the activity asked for last, checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
