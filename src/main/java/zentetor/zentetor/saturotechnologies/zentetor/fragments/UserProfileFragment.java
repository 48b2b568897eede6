/*
 * Shows the signed-in user's profile and lets them edit and resubmit it. When the view is created,
 * getUserData posts the cached user id to the server and stores the returned record in shared
 * preferences; initScreen then fills the form and mMyDataClass from that cache. Calling edit
 * unlocks the fields and wires the image, cancel and update buttons, and a picked image arrives
 * through onGetImagePath. update validates the form, posts it as multipart, re-caches the server's
 * copy and closes the activity; it needs mMyDataClass, so it depends on the first load having
 * succeeded.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.kbeanie.imagechooser.api.ImageChooserActivity;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class UserProfileFragment extends Fragment {

    /**
     * Set in onAttach and again from getActivity in onCreateView, so it is always the host
     * Activity; used for dialogs and to launch the image chooser.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mRootView;
    private MyDataClass mMyDataClass;
    /**
     * Guards edit against wiring the screen twice; it is cleared only after a successful update.
     */
    private boolean mIsEditMode = false;
    /**
     * Request code for the image chooser; the host activity sees it in its own result callback,
     * because the chooser is started on the activity.
     */
    private static final int IMAGE_CHOOSER = 300;
    /**
     * Holds the flag passed to edit; it is used only to choose the success message after an
     * update.
     */
    private boolean mUpdate = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.user_profile, null);
        mContext = getActivity();
        // Starts the asynchronous load; the form stays empty until the server answers and
        // initScreen runs.
        getUserData();
        return mRootView;
    }

    /**
     * Reads the user back from shared preferences rather than from the response, so the form shows
     * exactly what was cached; also sets mMyDataClass, whose user id update later sends.
     */
    private void initScreen() {


        mMyDataClass = SharedPreferencesUtil.getUser(mContext);

        MyImageLoader.displayImage(mContext, mMyDataClass.getImage(), (ImageView)
                mRootView.findViewById(R.id.u_image), AppUtil.getMediumRoundedImageOptions(R.color.transparent_gray_color));
        ((EditText) mRootView.findViewById(R.id.u_name)).setText(mMyDataClass.getFirst_name());
        ((EditText) mRootView.findViewById(R.id.u_surname)).setText(mMyDataClass.getSurname());
        ((EditText)mRootView.findViewById(R.id.u_address)).setText(mMyDataClass.getCity());
        ((EditText) mRootView.findViewById(R.id.u_email)).setText(mMyDataClass.getEmail());
        ((EditText)mRootView.findViewById(R.id.u_mobile)).setText(mMyDataClass.getPhone());
        ((RatingBar)mRootView.findViewById(R.id.ratingbar)).setRating(mMyDataClass.getRating());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Switches the loaded form into edit mode. A second call while editing only shows an error,
     * though mUpdate and the inflater are still reassigned first.
     */
    public void edit(boolean update) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUpdate = update;
        if (mIsEditMode) {
            DialogUtil.showErrorDialog(mContext, "", "You are already in edit mode of your profile");
        } else {
            // Set before the views change, so a repeated call hits the guard above.
            mIsEditMode = true;
            // Reveals the image edit control and the cancel/update button bar, then borders and
            // enables the five text fields; the rating bar stays read-only.
            mRootView.findViewById(R.id.edit_u_image).setVisibility(View.VISIBLE);

            mRootView.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.u_name).setBackgroundResource(R.drawable.bg_layout_border);
            mRootView.findViewById(R.id.u_surname).setBackgroundResource(R.drawable.bg_layout_border);
            mRootView.findViewById(R.id.u_address).setBackgroundResource(R.drawable.bg_layout_border);
            mRootView.findViewById(R.id.u_email).setBackgroundResource(R.drawable.bg_layout_border);
            mRootView.findViewById(R.id.u_mobile).setBackgroundResource(R.drawable.bg_layout_border);

            mRootView.findViewById(R.id.u_name).setEnabled(true);
            mRootView.findViewById(R.id.u_address).setEnabled(true);
            mRootView.findViewById(R.id.u_email).setEnabled(true);
            mRootView.findViewById(R.id.u_mobile).setEnabled(true);
            mRootView.findViewById(R.id.u_surname).setEnabled(true);
            // The listeners are attached only here, so these buttons do nothing until edit has run
            // once.
            mRootView.findViewById(R.id.edit_u_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageChooserActivity();

                }
            });
            mRootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetView();
                }
            });
            mRootView.findViewById(R.id.btn_Update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks connectivity first; with no network the entered values stay in place
                    // and only a dialog appears.
                    if (AppUtil.isNetworkAvailable(mContext)) {
                        update();
                    } else {
                        DialogUtil.showErrorDialog(mContext, "", getString(R.string.no_internet));
                    }
                }
            });
        }

    }
    /**
     * Cancel closes the whole host activity instead of restoring the field values, so unsaved
     * edits go with the screen.
     */
    private void resetView() {
        getActivity().finish();
    }

    /**
     * Started on the host activity, so the result goes to the activity's onActivityResult, not
     * this fragment's; the image reaches this screen only if the activity passes it to
     * onGetImagePath.
     */
    private void showImageChooserActivity() {
        Intent intent = new Intent(mContext, ImageChooserActivity.class);
        ((Activity) mContext).startActivityForResult(intent, IMAGE_CHOOSER);
    }

    /**
     * File path of the picked image. It stays null when no image is picked, and then update sends
     * no image part.
     */
    String image_1_str;

    public void onGetImagePath(Uri uri) {
        // Only the URI's path is kept, and update later opens it as a local File.
        image_1_str = uri.getPath();
        ImageView imageView = (ImageView) mRootView.findViewById(R.id.u_image);
        // Clearing first resets the ImageView's remembered URI, so picking the same URI again
        // still reloads the image.
        imageView.setImageBitmap(null);
        imageView.setImageURI(uri);
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, so each attempt shows one
     * message; the form is posted only when every check passes.
     */
    public void update() {
        String name =((EditText)mRootView.findViewById(R.id.u_name)).getText().toString();
        String address =((EditText)mRootView.findViewById(R.id.u_address)).getText().toString();
        String email =((EditText)mRootView.findViewById(R.id.u_email)).getText().toString();
        String mobile =((EditText)mRootView.findViewById(R.id.u_mobile)).getText().toString();
        String surname =((EditText)mRootView.findViewById(R.id.u_surname)).getText().toString();
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        // An all-digit value is rejected only when it is longer than two characters: "12" passes
        // and "123" gets the error. Surname and address follow the same rule; name and surname
        // errors appear on the field, the address error as a dialog.
        if (TextUtils.isEmpty(name)) {
            DialogUtil.showErrorDialog(mContext, "", "Name should not be empty");

        } else if (name.matches("[0-9]+") && name.length()>2){
            ((EditText)mRootView.findViewById(R.id.u_name)).setError("Name should contain letters");
        }
        else if (TextUtils.isEmpty(surname)) {
            DialogUtil.showErrorDialog(mContext, "", "Surname should not be empty");

        } else if (surname.matches("[0-9]+") && surname.length()>2){
            ((EditText)mRootView.findViewById(R.id.u_surname)).setError("Surname should contain letters");
        }
        else if (TextUtils.isEmpty(address)) {
            DialogUtil.showErrorDialog(mContext, "", "Address should not be empty");

        } else if (address.matches("[0-9]+") && address.length()>2){
            DialogUtil.showErrorDialog(mContext, "", "Address should contain letters");
        }
        else if (TextUtils.isEmpty(email)) {
            DialogUtil.showErrorDialog(mContext, "", "Email should not be empty");

        } else {
            // The whole email must match the pattern; the mobile checks run only after it does.
            Pattern p = Pattern.compile(emailPattern);
            Matcher m = p.matcher(email);
            boolean check = m.matches();
            // After email come the mobile checks: not empty, then 10 to 13 characters inclusive,
            // with no check that they are digits. "+911234567890" (13) passes, and a 9-character
            // value fails.
            if (!check) {
                DialogUtil.showErrorDialog(mContext, "", "Invalid email address");
            } else if (TextUtils.isEmpty(mobile)) {
                DialogUtil.showErrorDialog(mContext, "", "Mobile should not be empty");
            } else if (!(mobile.length() >= 10 && mobile.length() <= 13)) {
                DialogUtil.showErrorDialog(mContext, "", "Phone number is incorrect");
            } else {
                // The text parts carry the edited fields under the server's field names; the image
                // part is added only when an image was picked.
                MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            if(image_1_str!=null)
            multipartTypedOutput.addPart("image_1", new TypedFile("image/jpg", new File(image_1_str)));
                // Takes the user id from mMyDataClass, which only initScreen sets, so this step
                // depends on the initial profile load having succeeded.
                multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(mMyDataClass.getUser_id())));
                multipartTypedOutput.addPart("first_name", new TypedString(name));
                multipartTypedOutput.addPart("city", new TypedString(address));
                multipartTypedOutput.addPart("email", new TypedString(email));
                multipartTypedOutput.addPart("mobile", new TypedString(mobile));
                multipartTypedOutput.addPart("sur_name", new TypedString(surname));
                // Shown before the request; each callback dismisses it before doing anything else.
                final Dialog dialog = ProgressDialog.show(mContext, "Updating...");
// Asynchronous call; the server answers with a list of user records, and only the first one is
// used.
RestClient.getmSspApi(mContext).updateUser(multipartTypedOutput, new RestCallback<List<MyDataClass>>() {
    @Override
    public void failure(String restErrors, boolean networkError) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Network and server failures get the same message, and edit mode stays on so the user can
        // try again.
        DialogUtil.showErrorDialog(mContext, "", "Some Unknown Error! try it later");
    }

    @Override
    public void success(List<MyDataClass> myDataClasses, Response response) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null or empty list is treated like a failure and shows the same message.
        if(myDataClasses!=null && !myDataClasses.isEmpty()) {
            MyDataClass myDataClass = myDataClasses.get(0);
            // Re-caches the server's copy of the user so later reads from shared preferences see
            // the updated profile.
            SharedPreferencesUtil.saveUser(mContext, myDataClass.getUser_id(), myDataClass.getVendor_id(), myDataClass.getEmail(), myDataClass.getVendor_name(), myDataClass.getFirm_name(),
                    myDataClass.getPhone(), myDataClass.getImage(), myDataClass.getLatitude(),
                    myDataClass.getLongitude(), myDataClass.getFirm_address(),
                    myDataClass.getFirst_name(), myDataClass.getSurname(), myDataClass.getIs_active(),
                    myDataClass.getZip_code(), myDataClass.getZone(), myDataClass.getCity(),
                    myDataClass.getCountry(), myDataClass.getPassword(), myDataClass.getUser_type(),
                    myDataClass.getCategory_id(), myDataClass.getAddress(), myDataClass.getWebsite(),
                    myDataClass.getBusiness_days(), myDataClass.getStart_time(), myDataClass.getEnd_time(),
                    myDataClass.getIs_closed(), myDataClass.getRating(), myDataClass.getRating_count());
            // The only place edit mode ends.
            mIsEditMode = false;
            String msg;
            // mUpdate, as passed to edit, changes only the wording of the message.
            if(!mUpdate){
              msg = "Profile updated successfully";
            }
            else {
                msg = "Profile updated successfully now you can confirm for bike";
            }
            // Pressing OK on this dialog finishes the host activity.
            DialogUtil.showOkDialog(mContext, "", msg, false, new DialogUtil.OkListener() {
                @Override
                public void onOkClick(DialogInterface dialogInterface) {
                   getActivity().finish();
                }
            });

        } else {
            DialogUtil.showErrorDialog(mContext, "", "Some Unknown Error! try it later");
        }
    }
});
            }
        }
    }
    /**
     * Requests the profile for the id cached under "my_id" (-1 when the key is absent) and sends
     * "User" as the user type.
     */
    private void getUserData() {
        // Shown at once; both callbacks dismiss it before any other step.
        final Dialog dialog = ProgressDialog.show(mContext, "Loading Profile...");
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("user_type", new TypedString("User"));
        multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(SharedPreferencesUtil.getSharedPreferencesInt(mContext, "my_id", -1))));
        RestClient.getmSspApi(mContext).mydata(multipartTypedOutput, new RestCallback<MyDataClass>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On failure the form stays blank and mMyDataClass stays null, so update cannot
                // send a user id.
                DialogUtil.showErrorDialog(mContext, "", "Some unknown error, please check internet connection");

            }

            @Override
            public void success(MyDataClass myDataClass, Response response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (myDataClass != null) {
                    // Caches the full record before initScreen reads it back.
                    SharedPreferencesUtil.saveUser(mContext, myDataClass.getUser_id(), myDataClass.getVendor_id(), myDataClass.getEmail(), myDataClass.getVendor_name(), myDataClass.getFirm_name(),
                            myDataClass.getPhone(), myDataClass.getImage(), myDataClass.getLatitude(),
                            myDataClass.getLongitude(), myDataClass.getFirm_address(),
                            myDataClass.getFirst_name(), myDataClass.getSurname(), myDataClass.getIs_active(),
                            myDataClass.getZip_code(), myDataClass.getZone(), myDataClass.getCity(),
                            myDataClass.getCountry(), myDataClass.getPassword(), myDataClass.getUser_type(),
                            myDataClass.getCategory_id(), myDataClass.getAddress(), myDataClass.getWebsite(),
                            myDataClass.getBusiness_days(), myDataClass.getStart_time(), myDataClass.getEnd_time(),
                            myDataClass.getIs_closed(), myDataClass.getRating(), myDataClass.getRating_count());
                    // Stores AppUtil.hashPassword of the returned password under "password" and
                    // refreshes "my_id" with the server's user id.
                    SharedPreferencesUtil.putSharedPreferencesString(mContext, "password", AppUtil.hashPassword(myDataClass.getPassword()));
                    SharedPreferencesUtil.putSharedPreferencesInt(mContext, "my_id", myDataClass.getUser_id());

                    // Runs last, after the cache is written, because it reads the user from shared
                    // preferences.
                    initScreen();
                } else {
                    // A null body shows an error and leaves the form unfilled.
                    DialogUtil.showErrorDialog(mContext, "", "Error to load profile");
                }
            }
        });
    }
}
