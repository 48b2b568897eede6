/*
 * Sets up a profile screen: a UserProfileFragment in the content frame, plus a toolbar menu to
 * edit the profile or change the password. Editing goes to the fragment. A picked image comes back
 * through onActivityResult, is cropped to a square in the cache directory, and the cropped Uri
 * goes to that same fragment. A password change is checked locally, then posted as a multipart
 * form to the REST API while a progress dialog shows. The fragment field is set in initScreen
 * during onCreate, and the menu, result and onResume paths all use it.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.UUID;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.UserProfileFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Set in initScreen to either the restored instance or a new one; the edit and onGetImagePath
     * calls both go through it.
     */
    private UserProfileFragment mUserProfileFragment;
    private boolean mUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initToolbar();
        initScreen();
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");
        toolBar.setTitleTextColor(getResources().getColor(R.color.button_text_color));
    }

    private void initScreen() {
        // After a rotation the restored fragment is already in the container
        mUserProfileFragment = (UserProfileFragment) getSupportFragmentManager().findFragmentByTag("Profile");
        if (mUserProfileFragment != null) {
            return;
        }
        mUserProfileFragment = new UserProfileFragment();
        FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
        mFt.add(R.id.content_frame, mUserProfileFragment, "Profile");
        mFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFt.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);

        // Either key alone is enough to hide the item; TextUtils.isEmpty treats a null value the
        // same as an absent key.
        String fb_auth = SharedPreferencesUtil.getSharedPreferencesString(this, "fb_authkey", null);
        String fb_userid = SharedPreferencesUtil.getSharedPreferencesString(this, "fb_user_id", null);
        // Facebook users have no local password to change
        if (!TextUtils.isEmpty(fb_auth) || !TextUtils.isEmpty(fb_userid)) {
            menu.findItem(R.id.menu_change_pass).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_profile) {
            editProfile();
        } else if (item.getItemId() == R.id.menu_change_pass) {
            changePass();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void changePass() {
        // Builds a plain dialog from dialog_change_password. Its cancel button only dismisses it,
        // and its change button runs startChangePass with the dialog still open.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Change Password");
        dialog.setContentView(R.layout.dialog_change_password);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangePass(dialog);
            }
        });
        dialog.show();
    }

    private void startChangePass(final Dialog dialog) {
        // The email comes from shared preferences rather than from the dialog and is sent along
        // with the new password and the user type.
        final String mail = SharedPreferencesUtil.getSharedPreferencesString(this, "email", null);
        final String pass = ((EditText) dialog.findViewById(R.id.edit_password)).getText().toString();
        String confirm_pass = ((EditText) dialog.findViewById(R.id.confirm_password)).getText().toString();

        // Checks run in order: both fields filled, new password at least six characters, then both
        // fields equal. The first check that fails shows its error and leaves the dialog open. For
        // example, "abc12" typed twice fails the length check, while "abc123" typed twice passes.
        if (!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(confirm_pass)) {
            if (pass.length() < 6) {
                DialogUtil.showErrorDialog(this, "", "Password should be grater than six digits");
            } else if (!pass.equals(confirm_pass)) {
                DialogUtil.showErrorDialog(this, "", "Password missmatch");
            } else {
                // The input dialog closes only after validation passes, and a progress dialog
                // replaces it until the request returns.
                dialog.dismiss();
                MultipartTypedOutput mMultipartTypedOutput = new MultipartTypedOutput();
                mMultipartTypedOutput.addPart("password", new TypedString(pass));
                mMultipartTypedOutput.addPart("user_type", new TypedString(AppUtil.getUserType(this)));
                mMultipartTypedOutput.addPart("email", new TypedString(mail));

                final Dialog mLoadingDialog = ProgressDialog.show(this, "Changing Password Wait...");
                RestClient.getmSspApi(this).change_password(mMultipartTypedOutput, new RestCallback<Response>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        // Dismissal is guarded because the progress dialog may already be gone;
                        // every failure shows the same generic message, whatever networkError
                        // says.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        DialogUtil.showErrorDialog(UserProfileActivity.this, "", "Some unknown error! try it leter");
                    }

                    @Override
                    public void success(Response response, retrofit.client.Response clientResponse) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }

                        // The server reports the outcome as text in the success field: exactly
                        // "success" means the change went through, and any other value is shown to
                        // the user as the error.
                        if (response.success.equals("success")) {
                            DialogUtil.showOkDialog(UserProfileActivity.this, "", "Password Changed Successfully", false, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    // The new password is stored only when the user taps OK,
                                    // hashed by AppUtil.hashPassword, under the "password"
                                    // preference.
                                    SharedPreferencesUtil.putSharedPreferencesString(UserProfileActivity.this, "password", AppUtil.hashPassword(pass));
                                    dialogInterface.dismiss();
                                }
                            });
                        } else {
                            DialogUtil.showErrorDialog(UserProfileActivity.this, "", response.success);
                        }
                    }
                });
            }
        } else {
            DialogUtil.showErrorDialog(this, "", "All fields are mandatory");
        }
    }

    private void editProfile() {
        mUserProfileFragment.edit(mUpdate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled: the image chooser, whose result must carry the chosen
        // file path in the "intent_image_banner_path" extra, and the crop library's result; any
        // other code is ignored.
        switch (requestCode) {
            case UserProfileActivity.IMAGE_CHOOSER:
                if (resultCode == RESULT_OK) {
                    String mImagePath = data.getStringExtra("intent_image_banner_path");
                    if (mImagePath != null) {
                        beginCrop(Uri.fromFile(new File(mImagePath)));
                    } else {
                        DialogUtil.showErrorDialog(this, "Error", "Image loading error");
                    }
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }

    private void beginCrop(Uri source) {
        // A random UUID file name gives every crop its own output file in the cache directory, so
        // a new crop does not write over an earlier one.
        String fileName = UUID.randomUUID().toString();
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), fileName));
        // asSquare fixes the crop frame at a 1:1 aspect, and the crop screen reports back to
        // onActivityResult under Crop.REQUEST_CROP.
        Crop.of(source, outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // On success the cropped file's Uri goes to the fragment, and on a crop error the
        // library's exception message is toasted; any other result, such as a cancel, does
        // nothing.
        if (resultCode == RESULT_OK) {
            mUserProfileFragment.onGetImagePath(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static final int IMAGE_CHOOSER = 300;

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is read again on every resume, so while it is true the fragment enters edit
        // mode each time the activity returns to the foreground; by then onCreate has already
        // added or restored the fragment.
        mUpdate = getIntent().getBooleanExtra("fb", false);
        if (mUpdate) {
            editProfile();
        }
    }
}
