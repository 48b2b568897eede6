/*
 * Checks the e-mail and password in order and, once all pass, starts RegisterNextActivity with the
 * e-mail, the password and the chosen account type, then finishes. When opened with
 * Constants.FROM_REG_NEW set, the fields are filled from the "email" and "password" extras first.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import zentetor.zentetor.saturotechnologies.zentetor.Constants;
import zentetor.zentetor.saturotechnologies.zentetor.R;

/**
 * First step of registration: e-mail, password and the kind of account (User or Vendor), handed
 * on to RegisterNextActivity. Its Back comes here again with the e-mail and password to show.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * A password of five characters, e.g. "abc12", is rejected; six or more pass.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private EditText mEmail;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolBar();
        mEmail = (EditText) findViewById(R.id.edit_email);
        mPassword = (EditText) findViewById(R.id.edit_pass);
        // Defaults to false, so a fresh start leaves both fields empty.
        if (getIntent().getBooleanExtra(Constants.FROM_REG_NEW, false)) {
            mEmail.setText(getIntent().getStringExtra("email"));
            mPassword.setText(getIntent().getStringExtra("password"));
        }
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void initToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("Register");
        toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    private void next() {
        // Only the e-mail is trimmed; spaces in the password are kept and count toward its length.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Only the first failing check sets an error, so an empty e-mail hides any password error
        // until it is fixed.
        if (TextUtils.isEmpty(email)) {
            mEmail.setError("Email should not be empty");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError("Invalid email id");
        } else if (TextUtils.isEmpty(password)) {
            mPassword.setError("You must provide password");
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            mPassword.setError("Password should be at least six characters");
        } else {
            // Any state but radio_vendor checked, including no button checked, gives the user
            // type.
            boolean vendor = ((RadioGroup) findViewById(R.id.radio_group)).getCheckedRadioButtonId() == R.id.radio_vendor;
            Intent intent = new Intent(this, RegisterNextActivity.class);
            intent.putExtra("email", email);
            intent.putExtra("password", password);
            // The shown text of the string resource is passed, not its id, which matches the text
            // AppUtil.getUserType reads back.
            intent.putExtra("user_type", getString(vendor ? R.string.radio_seller : R.string.radio_user));
            startActivity(intent);
            // RegisterNextActivity's Back starts this screen anew.
            finish();
        }
    }
}
