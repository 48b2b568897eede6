/*
 * Runs the sign-in screen, which offers three paths: email and password login, Facebook login and
 * a forgot-password dialog. Email login posts a multipart form to the vendor or the user endpoint,
 * chosen by the business checkbox. Facebook login fetches the profile through a Graph request and
 * registers it with the backend in addNewUser. Each successful path stores the returned profile
 * with SharedPreferencesUtil.saveUser, a hashed password under "password" and an id under "my_id",
 * then opens MainActivity. The Facebook result reaches its callback only because onActivityResult
 * forwards it to the CallbackManager that initFB creates.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.model.User;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import org.json.JSONObject;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

/**
 * Holds the Facebook widgets and the shared progress dialog; every REST call below is
 * asynchronous, and its callback dismisses whatever progress dialog was opened before the call.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Created in initFB during onCreate; onActivityResult needs it to be set, since it hands every
     * result to this manager.
     */
    private CallbackManager callbackManager;
    /**
     * Hidden while the Facebook profile is being registered and shown again when registration
     * fails or returns no user.
     */
    private LoginButton loginButton;
    /**
     * Opened in the Facebook onSuccess callback and shared with the Graph callback and addNewUser,
     * which dismiss it; it spans two asynchronous steps, so it cannot be a local.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised before setContentView, so the LoginButton inflated from the
        // layout starts with the SDK already set up.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // initScreen and initFB look up views, so they must run after setContentView.
        initToolBar();
        initScreen();
        initFB();

    }

    private void initFB() {
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Without the "email" permission, the Graph request below gets no email field, and
        // addNewUser would receive an empty string.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // This dialog stays up through the Graph request and the registration call; it is
                // only dismissed in their callbacks.
                mDialog = ProgressDialog.show(LoginActivity.this, "Logging With Facebook Please Wait...");
                String fb_user_id = loginResult.getAccessToken().getUserId();
                String fb_authtoken = loginResult.getAccessToken().getToken();
                // The Facebook user id and token are saved under "fb_user_id" and "fb_authkey"
                // before the profile request, so they remain stored even if the later steps fail.
                SharedPreferencesUtil.putSharedPreferencesString(LoginActivity.this, "fb_user_id", fb_user_id);
                SharedPreferencesUtil.putSharedPreferencesString(LoginActivity.this, "fb_authkey", fb_authtoken);
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                // The Graph callback gets a null object when the profile request
                                // failed, so the progress dialog is closed and a generic error is
                                // shown; registration is not attempted.
                                if (object == null) {
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    DialogUtil.showErrorDialog(LoginActivity.this, "", "Some unknown error");
                                    return;
                                }
                                // optString returns an empty string for a missing key, so a
                                // profile without email still continues into addNewUser with email
                                // "".
                                String email = object.optString("email");
                                String name = object.optString("name");
                                String id = object.optString("id");
                                // The picture address is built from the Graph id plus type=large
                                // rather than read from the response, so only the id field is
                                // needed for it.
                                String image = "http://graph.facebook.com/" + id + "/picture?type=large";

                                // The button is hidden so a second Facebook login cannot start
                                // while registration runs; the failure paths in addNewUser make it
                                // visible again.
                                loginButton.setVisibility(View.GONE);
                                addNewUser(email, name, image);
                            }
                        });
                Bundle parameters = new Bundle();
                // Five fields are requested, but onCompleted reads only id, name and email.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Nothing needs undoing on cancel, because mDialog is only opened in onSuccess.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // The exception text is shown as is; no progress dialog is open at this point to
                // dismiss.
                DialogUtil.showErrorDialog(LoginActivity.this, "", exception.toString());
            }
        });
    }

    // Initialised the ToolBar
    private void initToolBar() {
        // The layout's toolbar becomes the action bar, so getSupportActionBar below refers to it.
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("Login");
        toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    // Initialised the Screen
    private void initScreen() {
        // RegisterActivity is started without finish(), so pressing back returns to this login
        // screen.
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_forgot_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassDialog();
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startLogin();
            }
        });

        // Business accounts cannot use Facebook login: checking the box hides the Facebook button
        // and its label, and startLogin reads the same box to pick the vendor endpoint.
        CheckBox chk = (CheckBox) findViewById(R.id.chk_business);
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.login_button).setVisibility(View.GONE);
                    findViewById(R.id.lbl_fb).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.lbl_fb).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showForgotPassDialog() {
        // The dialog is not cancelable, so it closes only through the cancel button or a
        // successful send.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Forgot Password");
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_forgot_password);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((EditText) dialog.findViewById(R.id.email)).getText().toString();
                String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
                {
                    // An empty field and an invalid field each set an inline error on the EditText
                    // and send nothing.
                    if (TextUtils.isEmpty(email)) {
                        ((EditText) dialog.findViewById(R.id.email)).setError("Email should not be empty");
                    } else {
                        Pattern p = Pattern.compile(emailPattern);
                        Matcher m = p.matcher(email);
                        boolean check = m.matches();
                        if (!check) {
                            ((EditText) dialog.findViewById(R.id.email)).setError("Invalid email id");
                        } else {
                            // The dialog itself is passed along so the success callback can close
                            // it; on failure it stays open for another try.
                            sendForgotPasswordMail(dialog, email);
                        }
                    }
                }
            }
        });

        dialog.show();
    }

    private void sendForgotPasswordMail(final Dialog dialog, String email) {
        // user_type is the resource string of whichever radio button is checked, and stays null if
        // neither is checked.
        String user_type = null;
        if (((RadioButton) dialog.findViewById(R.id.radio_user)).isChecked()) {
            user_type = getString(R.string.radio_user);
        } else if (((RadioButton) dialog.findViewById(R.id.radio_vendor)).isChecked()) {
            user_type = getString(R.string.radio_seller);
        }
        // This progress dialog is shown on top of the still-open forgot-password dialog.
        final Dialog progressDialog = ProgressDialog.show(this, "Sending Password Wait...");
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("email", new TypedString(email));
        multipartTypedOutput.addPart("user_type", new TypedString(user_type));
        // The request carries two multipart parts, email and user_type.
        RestClient.getmSspApi(this).forgotPassword(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only the progress dialog is closed here, so the user remains in the
                // forgot-password dialog.
                DialogUtil.showErrorDialog(LoginActivity.this, "", "Some unknown error! try it letter");
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
                // On any response the forgot-password dialog closes first, then the progress
                // dialog, and then the server's message is shown.
                dialog.dismiss();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.success.equals("success")) {
                    DialogUtil.showErrorDialog(LoginActivity.this, "", response.message);
                } else {
                    DialogUtil.showErrorDialog(LoginActivity.this, "", response.message);
                }
            }
        });
    }

    /**
     * Checks run in order: empty email, then email format, then empty password. The first failing
     * check sets an error on its field and stops, so no request is sent until all three pass.
     */
    private void startLogin() {
       String email = ((EditText) findViewById(R.id.edit_email)).getText().toString();
       // final because both login callbacks compare this typed password with the password field of
       // the returned record.
       final String password = ((EditText) findViewById(R.id.edit_pass)).getText().toString();
        String emailPattern = "[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

        if(TextUtils.isEmpty(email)) {
            ((EditText) findViewById(R.id.edit_email)).setError("Email should not be empty");
        } else if(!email.matches(emailPattern)) {
            ((EditText) findViewById(R.id.edit_email)).setError("Invalid email id");
        } else if(TextUtils.isEmpty(password)) {
            ((EditText) findViewById(R.id.edit_pass)).setError("You must provide password");
        } else {
            MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            multipartTypedOutput.addPart("email", new TypedString(email));
            multipartTypedOutput.addPart("password", new TypedString(password));
            // The business checkbox chooses the endpoint: loginVendor when checked, loginUser
            // otherwise; both send the same email and password parts.
            boolean is_business_login = ((CheckBox)findViewById(R.id.chk_business)).isChecked();
            if(is_business_login) {
                final Dialog dialog = ProgressDialog.show(LoginActivity.this, "Please wait...");
                // The vendor callback never reads status; a null result is treated as an email
                // that is not registered.
                RestClient.getmSspApi(LoginActivity.this).loginVendor(multipartTypedOutput, new RestCallback<LoginWrapper>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        DialogUtil.showErrorDialog(LoginActivity.this, "", "Some Unknown Error! try again");
                    }

                    @Override
                    public void success(final LoginWrapper loginWrapper, retrofit.client.Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (loginWrapper.result != null) {

                            if (loginWrapper.result != null) {
                                // Only the first record of result is used, so the vendor response
                                // is expected to hold at least one entry.
                                MyDataClass myData = loginWrapper.result.get(0);
                                // The login is accepted only when the typed password equals the
                                // password in the returned record; otherwise an error is shown and
                                // nothing is stored.
                                if(password.equals(myData.getPassword())) {
                                    SharedPreferencesUtil.saveUser(LoginActivity.this, myData.getUser_id(), myData.getVendor_id(), myData.getEmail(), myData.getVendor_name(), myData.getFirm_name(),
                                            myData.getPhone(), myData.getImage(), myData.getLatitude(), myData.getLongitude(), myData.getFirm_address(),
                                            myData.getFirst_name(), myData.getSurname(), myData.getIs_active(), myData.getZip_code(), myData.getZone(),
                                            myData.getCity(), myData.getCountry(), myData.getPassword(), myData.getUser_type(), myData.getCategory_id(),
                                            myData.getAddress(), myData.getWebsite(), myData.getBusiness_days(),
                                            myData.getStart_time(), myData.getEnd_time(), myData.getIs_closed(), myData.getRating(),myData.getRating_count());
                                    // Only the vendor path stores vendor categories; it takes them
                                    // from the wrapper's list.
                                    VendorCategory.setVendorCategories(LoginActivity.this, loginWrapper.vendor_categories());
                                    // The password from the record is stored hashed through
                                    // AppUtil.hashPassword, under the "password" key.
                                    SharedPreferencesUtil.putSharedPreferencesString(LoginActivity.this, "password", AppUtil.hashPassword(myData.getPassword()));

                                    // my_id is the user id when the record's user_type equals the
                                    // radio_user string, and the vendor id otherwise.
                                    if(loginWrapper.result.get(0).getUser_type().equals(getString(R.string.radio_user))) {
                                        SharedPreferencesUtil.putSharedPreferencesInt(LoginActivity.this, "my_id", loginWrapper.result.get(0).getUser_id());
                                    } else {
                                        SharedPreferencesUtil.putSharedPreferencesInt(LoginActivity.this, "my_id", loginWrapper.result.get(0).getVendor_id());
                                    }
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen, so back from MainActivity does
                                    // not return to login.
                                    finish();
                                } else {
                                    // Password does't match.
                                    DialogUtil.showErrorDialog(LoginActivity.this, "", "Password doesn't match to this mail! try again with new password");
                                }
                            }
                        } else {
                            // This email was not registered with app
                            DialogUtil.showOkDialog(LoginActivity.this, "", "It seems like this e-mail address is not registered with zentetor.Do you want to register?", true, new DialogUtil.OkListener() {
                                // Tapping OK replaces this screen with RegisterActivity.
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
            } else {
                final Dialog dialog = ProgressDialog.show(LoginActivity.this, "Please wait...");
                // The user endpoint's reply is branched on its status field, not only on whether
                // result is null.
                RestClient.getmSspApi(this).loginUser(multipartTypedOutput, new RestCallback<LoginWrapper>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        DialogUtil.showErrorDialog(LoginActivity.this, "", "Some Unknown Error! try again");
                    }

                    @Override
                    public void success(LoginWrapper loginWrapper, retrofit.client.Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Status "1" means the record is in result, "2" means the email is not
                        // registered and registration is offered, and "3" shows the server
                        // message. Any other status only closes the progress dialog.
                        if(loginWrapper.status.equals("1")) {
                            if (loginWrapper.result != null) {
                                MyDataClass myData = loginWrapper.result.get(0);
                                // As in the vendor path, the typed password must equal the
                                // returned one before anything is stored.
                                if(password.equals(myData.getPassword())) {
                                    SharedPreferencesUtil.saveUser(LoginActivity.this, myData.getUser_id(), myData.getVendor_id(), myData.getEmail(), myData.getVendor_name(), myData.getFirm_name(),
                                            myData.getPhone(), myData.getImage(), myData.getLatitude(), myData.getLongitude(), myData.getFirm_address(),
                                            myData.getFirst_name(), myData.getSurname(), myData.getIs_active(), myData.getZip_code(), myData.getZone(),
                                            myData.getCity(), myData.getCountry(), myData.getPassword(), myData.getUser_type(), myData.getCategory_id(),
                                            myData.getAddress(), myData.getWebsite(), myData.getBusiness_days(),
                                            myData.getStart_time(), myData.getEnd_time(), myData.getIs_closed(), myData.getRating(),myData.getRating_count());

                                    // Here user_type is read from myData; the rule is the same as
                                    // on the vendor path: user id for the radio_user type, vendor
                                    // id for any other.
                                    if(myData.getUser_type().equals(getString(R.string.radio_user))) {
                                        SharedPreferencesUtil.putSharedPreferencesInt(LoginActivity.this, "my_id", loginWrapper.result.get(0).getUser_id());
                                    } else {
                                        SharedPreferencesUtil.putSharedPreferencesInt(LoginActivity.this, "my_id", loginWrapper.result.get(0).getVendor_id());
                                    }

                                    SharedPreferencesUtil.putSharedPreferencesString(LoginActivity.this, "password", AppUtil.hashPassword(myData.getPassword()));
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Password does't match.
                                    DialogUtil.showErrorDialog(LoginActivity.this, "", "Password doesn't match to this mail! try again with new password");
                                }
                            }

                        } else if(loginWrapper.status.equals("2")) {
                            // this email was not registered with app
                            DialogUtil.showOkDialog(LoginActivity.this, "", loginWrapper.message, true, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        } else if(loginWrapper.status.equals("3")) {
                            DialogUtil.showErrorDialog(LoginActivity.this, "", loginWrapper.message);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // LoginButton returns its result through this activity, so without this forwarding the
        // FacebookCallback registered in initFB would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the Facebook profile as type "User" with the fb flag set and no password part; it
     * runs after the Graph callback, while mDialog is still showing.
     */
    private void addNewUser(String email, String name, String image) {
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("user_type", new TypedString("User"));
        multipartTypedOutput.addPart("email", new TypedString(email));
        multipartTypedOutput.addPart("image", new TypedString(image));
        multipartTypedOutput.addPart("first_name", new TypedString(name));
        // The fb flag is sent as the string "1", built from the integer 1.
        multipartTypedOutput.addPart("fb", new TypedString(Integer.toString(1)));

        // The reply is parsed as RegisterNextActivity.RegisterWrapper; its user and message fields
        // are read below.
        RestClient.getmSspApi(LoginActivity.this).registerUser(multipartTypedOutput, new RestCallback<RegisterNextActivity.RegisterWrapper>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The Facebook button hidden in onCompleted is restored so the user can retry.
                loginButton.setVisibility(View.VISIBLE);
                DialogUtil.showErrorDialog(LoginActivity.this, "", "Some unknown error");
            }

            @Override
            public void success(RegisterNextActivity.RegisterWrapper registerWrapper, retrofit.client.Response response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                // If the wrapper is null, the progress dialog is closed and nothing else happens.
                if (registerWrapper != null) {
                    MyDataClass myData = registerWrapper.user;
                    if(myData != null) {
                        SharedPreferencesUtil.saveUser(LoginActivity.this, myData.getUser_id(), myData.getVendor_id(), myData.getEmail(), myData.getVendor_name(), myData.getFirm_name(),
                                myData.getPhone(), myData.getImage(), myData.getLatitude(), myData.getLongitude(), myData.getFirm_address(),
                                myData.getFirst_name(), myData.getSurname(), myData.getIs_active(), myData.getZip_code(), myData.getZone(),
                                myData.getCity(), myData.getCountry(), myData.getPassword(), myData.getUser_type(), myData.getCategory_id(),
                                myData.getAddress(), myData.getWebsite(), myData.getBusiness_days(),
                                myData.getStart_time(), myData.getEnd_time(), myData.getIs_closed(), myData.getRating(), myData.getRating_count());
                        // The hashed password is stored here as on the email paths, taken from the
                        // registered user's record.
                        SharedPreferencesUtil.putSharedPreferencesString(LoginActivity.this, "password", AppUtil.hashPassword(myData.getPassword()));

                        // The branch depends only on whether the radio_user resource string equals
                        // "User", the type sent in this request; if it does, my_id gets the user
                        // id.
                        if ("User".equals(getString(R.string.radio_user))) {
                            SharedPreferencesUtil.putSharedPreferencesInt(LoginActivity.this, "my_id", myData.getUser_id());
                        } else {
                            // On this branch the vendor id, category_id and vendor categories from
                            // the wrapper are stored as well.
                            SharedPreferencesUtil.putSharedPreferencesInt(LoginActivity.this, "my_id", myData.getVendor_id());
                            SharedPreferencesUtil.putSharedPreferencesString(LoginActivity.this, "category_id", myData.getCategory_id());
                            VendorCategory.setVendorCategories(LoginActivity.this, registerWrapper.vendor_categories());
                        }

                        // MainActivity opens only after OK is tapped in this dialog, not as soon
                        // as registration succeeds.
                        DialogUtil.showOkDialog(LoginActivity.this, "Facebook Login Success",
                                "You successfully logged in as facebook user", false, new DialogUtil.OkListener() {
                                    @Override
                                    public void onOkClick(DialogInterface dialogInterface) {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    } else {
                        // A reply without a user shows the server message and makes the Facebook
                        // button available again.
                        loginButton.setVisibility(View.VISIBLE);
                        DialogUtil.showErrorDialog(LoginActivity.this, "", registerWrapper.message);
                    }
                }
            }
        });
    }

    /**
     * Reply body for both login endpoints. This activity reads status, message, result and
     * vendor_categories; it does not read fb_result or encpt_pass.
     */
    public static class LoginWrapper {
        public String message;
        public String status;
        public List<User> fb_result;
        public List<MyDataClass> result;
        public List<VendorCategory> vendor_categories;
        public String encpt_pass;

        /**
         * Used by the vendor login path to pass the category list to
         * VendorCategory.setVendorCategories.
         */
        public List<VendorCategory> vendor_categories() {
            return vendor_categories;
        }
    }
}
