/*
 * Opens LoginActivity alone under Robolectric and checks its email and password fields and the
 * Facebook login button. It then checks that ticking the business checkbox hides that button.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zentetor.zentetor.saturotechnologies.zentetor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A plain Robolectric runner is used with no app test base, so no server or accounts are set up
 * for this test.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensWithItsFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.edit_email));
        assertNotNull((EditText) activity.findViewById(R.id.edit_pass));
        CheckBox business = (CheckBox) activity.findViewById(R.id.chk_business);
        LoginButton facebook = (LoginButton) activity.findViewById(R.id.login_button);
        assertTrue(facebook.isShown());

        // Clicking the business checkbox sets the Facebook button to GONE.
        business.performClick();
        assertEquals(View.GONE, facebook.getVisibility());
    }
}
