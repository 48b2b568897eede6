package zentetor.zentetor.saturotechnologies.zentetor;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kbeanie.imagechooser.api.ImageChooserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;
import stubserver.StubServer;
import zentetor.zentetor.saturotechnologies.zentetor.activity.LoginActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.MainActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.RegisterActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.RegisterNextActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in on the port of the app's server_url setting, and
 * gives the steps a user takes: wait for the server's answer, read and answer the dialog shown,
 * follow the screen that was started, log in, pick a photo or a time; and puts data on the server
 * as the app sends it.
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

    /** A photo file (the app's own bike picture), picked or sent as an image part. */
    protected static final File PHOTO = new File("src/main/res/drawable/ic_bike_big.png");

    /** Posts the parts to the server stand-in as the app's Retrofit calls do (a File as a file part); gives the JSON reply. */
    protected static JsonElement post(String path, Object... namesAndValues) {
        MultipartTypedOutput body = new MultipartTypedOutput();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            body.addPart((String) namesAndValues[i],
                    value instanceof File ? new TypedFile("image/jpg", (File) value) : new TypedString((String) value));
        }
        try {
            String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.mimeType());
            body.writeTo(connection.getOutputStream());
            return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device's GPS reports the place. */
    protected static void deviceAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** Logs in through the launcher (vendor: with the business box) and returns it, its request sent. */
    protected static LoginActivity logIn(String email, String password, boolean vendor) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (vendor) {
            click(login, R.id.chk_business);
        }
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_pass, password);
        click(login, R.id.login);
        return login;
    }

    /** Opens sign-up from the launcher, gives the e-mail and secret1 (vendor: ticks Vendor) and goes on. */
    protected static RegisterNextActivity signUp(String email, boolean vendor) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_sign_up);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.edit_email, email);
        type(register, R.id.edit_pass, "secret1");
        if (vendor) {
            click(register, R.id.radio_vendor);
        }
        click(register, R.id.btn_next);
        return follow(register, RegisterNextActivity.class);
    }

    /** Logs in with the password secret1 and, once the launcher has closed, starts the home screen. */
    protected static MainActivity logInHome(String email, boolean vendor) {
        final LoginActivity login = logIn(email, "secret1", vendor);
        waitUntil("the home screen is started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return follow(login, MainActivity.class);
    }

    protected static void waitForScreen(final Activity from) {
        waitUntil("a screen is started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    protected void waitForPushId(final String userType, final String email) {
        waitUntil("the push id is saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.findAccount(userType, email).get("_gcm_id") != null;
            }
        });
    }

    /** Picks the item of the home screen's drawer. */
    protected static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page of the screen's pager (R.id.pager) at the position. */
    protected static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Swipes to the tab (Robolectric draws no frames, so a smooth scroll would never move). */
    protected static void selectTab(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time on the picker that the field opens, as the user does; gives the field's text. */
    protected static String pickTime(Activity activity, int fieldId, int hour, int minute) {
        click(activity, fieldId);
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, fieldId);
    }

    /** Picks a photo for the view: the chooser's gallery answers with a file, the crop screen with its output. */
    protected static void pickPhoto(Activity activity, int viewId) throws IOException {
        click(activity, viewId);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        ImageChooserActivity chooserActivity = Robolectric.buildActivity(ImageChooserActivity.class, chooser).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(chooserActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = File.createTempFile("photo", ".png");
        Files.copy(PHOTO.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chooserActivity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Activity.RESULT_OK, shadowOf(chooserActivity).getResultCode());
        Intent chosen = shadowOf(chooserActivity).getResultIntent();
        String copy = chosen.getStringExtra("intent_image_banner_path");
        assertEquals(PHOTO.length(), new File(copy).length());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, chosen);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(copy, crop.getData().getPath());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(PHOTO.toPath(), new File(output.getPath()).toPath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }
}
