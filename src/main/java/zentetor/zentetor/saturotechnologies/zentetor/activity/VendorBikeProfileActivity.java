/*
 * Shows a vendor's profile as swipeable tabs, with a Profile page first, then a Bikes and/or Cars
 * page, then an Orders page when the vendor views their own account. When opened from the map,
 * only Profile and the one category page are shown, and every menu item is hidden. onCreate picks
 * the vendor and categories from intent extras or shared preferences, and the pager adapter builds
 * its pages and titles from those fields. The options menu handles profile editing, adding bikes,
 * opening or closing the business, password change and logout, each through a multipart REST call.
 * It also registers for GCM messages once and sends the device ID to the server.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.BikeOdrerFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MyBikesFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MyCarsFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.VendorProfileFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class VendorBikeProfileActivity extends AppCompatActivity {

    /**
     * Request code for the edit-profile screen; onActivityResult reacts to any RESULT_OK without
     * checking it.
     */
    public static final int UPDATE_RESPONSE = 101;

    private MyDataClass mVendor;
    private ViewPager mViewPager;
    private GoogleCloudMessaging mGCM;
    private String mGcmID;
    /**
     * Stays null when opened from the map; the adapter's getItem uses that null to choose between
     * its own-profile and map branches.
     */
    private List<VendorCategory> mVendorCategories;
    /**
     * The bike and car category names, in tab order; filled in initToolbar and compared against
     * category names by getTitles and getItem.
     */
    private List<String> mTitleStr = new ArrayList<>();
    private boolean mIsFromMap;
    private int mCategoryId;
    private int mSubCategoryId;
    /**
     * Mirrors the "is_closed" preference: 1 means the business is closed, 0 means open.
     */
    private int mIsCloded;
    /**
     * Null until onCreateOptionsMenu runs, so the page-scroll listener checks it before toggling
     * items.
     */
    private Menu mMenu;
    /**
     * Static handle to the latest instance, assigned in onCreate so other screens can reach this
     * activity.
     */
    public static Activity mVendorStaticActivity;
    /**
     * The list built by the most recent getTitles call; the scroll listener reads its size to
     * detect the Orders page.
     */
    private List<String> mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_profile);

        // Set before anything else so the handle is available as soon as the activity exists.
        mVendorStaticActivity = this;

        mIsFromMap = getIntent().getBooleanExtra("is_from_map", false);

        // A missing or empty preference counts as open (0).
        String val = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "is_closed", null);
        if (!TextUtils.isEmpty(val)) {
            mIsCloded = Integer.parseInt(val);
        } else {
            mIsCloded = 0;
        }

        // From the map, the vendor comes from the intent and the category IDs come from
        // preferences written earlier, with -1 when absent.
        if (mIsFromMap) {
            mVendor = getIntent().getParcelableExtra("vendor");
            mCategoryId = SharedPreferencesUtil.getSharedPreferencesInt(VendorBikeProfileActivity.this, "temp_category_id", -1);
            mSubCategoryId = SharedPreferencesUtil.getSharedPreferencesInt(VendorBikeProfileActivity.this, "temp_subcategory_id", -1);
        } else {
            // Own profile: the logged-in user is read from preferences and the categories from
            // local storage.
            mVendor = SharedPreferencesUtil.getUser(this);
            // Only the categories that have a tab, in the tabs' order (bikes, then cars), so that
            // page position - 1 names the category of the page's title.
            List<VendorCategory> stored = VendorCategory.getAllVendorCategories(VendorBikeProfileActivity.this);
            mVendorCategories = new ArrayList<>();
            // A stored category whose name matches neither title is dropped. One listed twice is
            // added twice, and getTitles then adds a tab for each copy, so positions stay aligned.
            for (String name : new String[]{getString(R.string.nav_menu_1), getString(R.string.nav_menu_2)}) {
                for (VendorCategory item : stored) {
                    if (item.getCategory_name().equals(name)) {
                        mVendorCategories.add(item);
                    }
                }
            }
        }

        // Order matters: initToolbar fills mTitleStr, which the adapter created in initScreen
        // reads through getTitles and getItem.
        initToolbar();
        initScreen();

        // GCM registration runs only when no ID is stored yet and the network is up.
        mGcmID = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "gcm_id", null);
        if (AppUtil.isNetworkAvailable(VendorBikeProfileActivity.this)) {
            if (TextUtils.isEmpty(mGcmID)) {
                registerInBackground();
            }
        } else {
            // The no-network error is shown whether or not a GCM ID is already stored.
            DialogUtil.showErrorDialog(this, "", getString(R.string.no_internet));
        }
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The up arrow is shown only for the plain-user type; other types rely on the back button.
        if (AppUtil.getUserType(VendorBikeProfileActivity.this).equals(getString(R.string.radio_user)))
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mIsFromMap)
            getSupportActionBar().setTitle(mVendor.getFirm_name());
        else
            getSupportActionBar().setTitle("My Profile");
        toolBar.setTitleTextColor(getResources().getColor(R.color.button_text_color));

        // Index 0 is the bike title and index 1 the car title; getItem and getTitles depend on
        // this order.
        mTitleStr.add(getString(R.string.nav_menu_1));
        mTitleStr.add(getString(R.string.nav_menu_2));
    }

    private void initScreen() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // getCount and getPageTitle both call getTitles, so the tab list is rebuilt from current
        // fields each time the pager asks.
        mViewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so the items change as soon as
                // a swipe starts. With tabs Profile, Bikes, Cars, Orders (size 4), page 0 shows
                // item 0, pages 1 and 2 show item 1, and page 3 shows neither. Position 1 is
                // tested before the last-page check.
                if (!mIsFromMap && mMenu != null) {
                    if (position == 0) {
                        mMenu.getItem(0).setVisible(true);
                    mMenu.getItem(1).setVisible(false);}
                    else if (position == 1){
                        mMenu.getItem(0).setVisible(false);
                        mMenu.getItem(1).setVisible(true);
                    }
                    else if (position == mTitles.size() -1){
                        mMenu.getItem(0).setVisible(false);
                        mMenu.getItem(1).setVisible(false);
                    }
                    else if (position == 2){
                        mMenu.getItem(0).setVisible(false);
                        mMenu.getItem(1).setVisible(true);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // From the map, the pager opens on the category page instead of Profile.
        if (mIsFromMap)
            mViewPager.setCurrentItem(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vendor_profile, menu);
        mMenu = menu;

        // Item 3 is the open/close toggle. When closed (1) it offers to reopen; when open (0) it
        // offers to close. Any other value leaves the inflated title unchanged.
        if (mIsCloded == 1) {
            mMenu.getItem(3).setTitle(getString(R.string.business_open));
        } else if (mIsCloded == 0)
            mMenu.getItem(3).setTitle(getString(R.string.business_close));

        // A map visitor gets no vendor actions, so all five items are hidden.
        if (mIsFromMap) {
            mMenu.getItem(0).setVisible(false);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
            mMenu.getItem(3).setVisible(false);
            mMenu.getItem(4).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_profile) {
            if (AppUtil.isNetworkAvailable(VendorBikeProfileActivity.this))
                editProfile();
            else
                DialogUtil.showErrorDialog(this, "", getString(R.string.no_internet));
        } else if (item.getItemId() == R.id.menu_add_bike) {
            if (AppUtil.isNetworkAvailable(VendorBikeProfileActivity.this)) {
                Fragment fragement = getCurrentFragment();
                // The add action depends on which page is shown. Profile and Orders pages match
                // neither type, so nothing happens there.
                if (fragement instanceof MyBikesFragment)
                    gotoAddBikeActivity();
                else if (fragement instanceof MyCarsFragment)
                    gotoAddCarActivity();
            } else {
                DialogUtil.showErrorDialog(this, "", getString(R.string.no_internet));
            }
        } else if (item.getItemId() == R.id.menu_logout) {
            logout();
        } else if (item.getItemId() == R.id.menu_change_pass) {
            changePass();
        } else if (item.getItemId() == R.id.menu_closed) {
            showCloseDialog();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Items handled above still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void showCloseDialog() {

        // The preference is read again because startCloseApi updates it after a change, and
        // mIsCloded itself is not updated there.
        String val = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "is_closed", null);
        if (!TextUtils.isEmpty(val)) {
            mIsCloded = Integer.parseInt(val);
        } else {
            mIsCloded = 0;
        }

        // Closing needs the user to confirm through a warning dialog. Reopening (state 1) calls
        // the API at once, and any other value does nothing.
        if (mIsCloded == 0) {
            DialogUtil.showOkDialog(VendorBikeProfileActivity.this, "Warning!", "You will not visible to any user on map", true, new DialogUtil.OkListener() {
                @Override
                public void onOkClick(DialogInterface dialogInterface) {
                    startCloseApi(1);
                    dialogInterface.dismiss();
                }
            });
        } else if (mIsCloded == 1) {
            startCloseApi(0);
        }
    }

    private void startCloseApi(final int status) {

        // Sends the stored email and the requested state, 1 for closed or 0 for open.
        String email = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "email", null);
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("email", new TypedString(email));
        multipartTypedOutput.addPart("is_closed", new TypedString(Integer.toString(status)));

        final Dialog dialog = ProgressDialog.show(VendorBikeProfileActivity.this, "Please Wait...");
        RestClient.getmSspApi(VendorBikeProfileActivity.this).vendorClosed(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", "Some unknown error!");
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Only the literal "success" counts as success. The server message may contain
                // HTML, so it is reduced to plain text before display.
                if (response.success.equals("success")) {
                    DialogUtil.showOkDialog(VendorBikeProfileActivity.this, "", Html.fromHtml(response.message).toString(), false, new DialogUtil.OkListener() {
                        @Override
                        public void onOkClick(DialogInterface dialogInterface) {
                            // The preference and the menu title change only inside the OK handler,
                            // so they update once the user confirms the message.
                            SharedPreferencesUtil.putSharedPreferencesString(VendorBikeProfileActivity.this, "is_closed", Integer.toString(status));

                            if (status == 1) {
                                mMenu.getItem(3).setTitle(getString(R.string.business_open));
                            } else if (status == 0) {
                                mMenu.getItem(3).setTitle(getString(R.string.business_close));
                            }

                            dialogInterface.dismiss();
                        }
                    });
                } else {
                    DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", response.message);
                }
            }
        });
    }

    private void changePass() {
        final Dialog dialog = new Dialog(VendorBikeProfileActivity.this);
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

    /**
     * Reads both fields from the given dialog and sends the request only when the input passes
     * validation.
     */
    private void startChangePass(Dialog dialog) {
        String mail = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "email", null);
        final String pass = ((EditText) dialog.findViewById(R.id.edit_password)).getText().toString();
        String confirm_pass = ((EditText) dialog.findViewById(R.id.confirm_password)).getText().toString();

        // Both fields must be non-empty, at least 6 characters long and equal. For example,
        // "abc12" fails the length check. On any failure the change-password dialog stays open so
        // the user can correct it.
        if (!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(confirm_pass)) {
            if (pass.length() < 6) {
                DialogUtil.showErrorDialog(this, "", "Password should be grater than six digits");
            } else if (!pass.equals(confirm_pass)) {
                DialogUtil.showErrorDialog(this, "", "Password missmatch");
            } else {
                // The input dialog closes only once validation passes, before the request is sent.
                dialog.dismiss();
                MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
                multipartTypedOutput.addPart("password", new TypedString(pass));
                multipartTypedOutput.addPart("user_type", new TypedString(AppUtil.getUserType(VendorBikeProfileActivity.this)));
                multipartTypedOutput.addPart("email", new TypedString(mail));

                final Dialog progressDialog = ProgressDialog.show(VendorBikeProfileActivity.this, "Changing Password Wait...");
                RestClient.getmSspApi(VendorBikeProfileActivity.this).change_password(multipartTypedOutput, new RestCallback<Response>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", "Some unknown error! try it leter");
                    }

                    @Override
                    public void success(Response response, retrofit.client.Response clientResponse) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (response.success.equals("success")) {
                            DialogUtil.showOkDialog(VendorBikeProfileActivity.this, "", "Password Changed Successfully", false, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    // Stores a hash of the new password rather than the text
                                    // typed, and only after the user taps OK.
                                    SharedPreferencesUtil.putSharedPreferencesString(VendorBikeProfileActivity.this, "password", AppUtil.hashPassword(pass));
                                    dialogInterface.dismiss();
                                }
                            });
                        } else {
                            // On a non-success reply, the shown text is the response's success
                            // field.
                            DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", response.success);
                        }
                    }
                });
            }
        } else {
            DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", "All fields are mandatory");
        }
    }

    private void editProfile() {
        // Reads the user from preferences again instead of using mVendor, so the editor receives
        // the latest saved data.
        MyDataClass vendor = SharedPreferencesUtil.getUser(this);
        Intent intent = new Intent(VendorBikeProfileActivity.this, EditVendorActivity.class);
        intent.putExtra("vendor", vendor);
        startActivityForResult(intent, UPDATE_RESPONSE);
    }

    private void gotoAddBikeActivity() {
        Intent intent = new Intent(VendorBikeProfileActivity.this, AddBikeActivity.class);
        if (mIsFromMap)
            intent.putExtra("category_id", mCategoryId);
        else
            intent.putExtra("category_id", mVendorCategories.get(mViewPager.getCurrentItem() - 1).getCategory_id());
        startActivity(intent);
    }

    private void gotoAddCarActivity() {
        Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes this screen first. For the seller type, the main activity is
        // then finished through its static handle as well.
        super.onBackPressed();
        if (AppUtil.getUserType(VendorBikeProfileActivity.this).equals(getString(R.string.radio_seller)))
            MainActivity.mMainActivity.finish();
    }

    private void logout() {
        DialogUtil.showOkDialog(VendorBikeProfileActivity.this, "Logout", getString(R.string.txt_logout), true, new DialogUtil.OkListener() {
            @Override
            public void onOkClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();

                final Dialog dialog = ProgressDialog.show(VendorBikeProfileActivity.this, "Logging out...");

                MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
                multipartTypedOutput.addPart("user_type", new TypedString(AppUtil.getUserType(VendorBikeProfileActivity.this)));
                // Sends the stored "my_id", or -1 if none is stored.
                multipartTypedOutput.addPart("id", new TypedString(Integer.toString(SharedPreferencesUtil.getSharedPreferencesInt(VendorBikeProfileActivity.this, "my_id", -1))));
                RestClient.getmSspApi(VendorBikeProfileActivity.this).unRegister(multipartTypedOutput, new RestCallback<Response>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", "Some error");
                    }

                    @Override
                    public void success(Response response, retrofit.client.Response clientResponse) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        // After the server confirms, local categories and all preferences are
                        // wiped, the login screen is started, and both the main activity and this
                        // one are finished.
                        if (response.success.equals("success")) {
                            VendorCategory.deleteCategory(VendorBikeProfileActivity.this);
                            SharedPreferencesUtil.clear(VendorBikeProfileActivity.this);
                            Intent intent = new Intent(VendorBikeProfileActivity.this, LoginActivity.class);
                            startActivity(intent);
                            MainActivity.mMainActivity.finish();

                            finish();
                        } else {
                            DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", "Some error");
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes the current page is the Profile tab at position 0, since the fragment is cast to
        // VendorProfileFragment. That fragment is then refreshed with the user re-read from
        // preferences.
        if (resultCode == Activity.RESULT_OK) {
            VendorProfileFragment vendorProfileFragment = (VendorProfileFragment) getCurrentFragment();
            MyDataClass myDataClass = SharedPreferencesUtil.getUser(VendorBikeProfileActivity.this);
            vendorProfileFragment.initScreen(myDataClass);
        }
    }

    private Fragment getCurrentFragment() {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and the
        // item ID defaults to the position. The lookup returns null if that page has not been
        // created yet.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
    }

    private class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // The Profile page always gets the vendor and the map flag.
            if (position == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_map", mIsFromMap);
                bundle.putParcelable("vendor", mVendor);
                fragment = new VendorProfileFragment();
                fragment.setArguments(bundle);
            } else {
                // Non-null means own profile. Positions 1 through size map to categories, and the
                // position after them is Orders.
                if (mVendorCategories != null) {
                    // With two categories, positions 1 and 2 are Bikes and Cars, and position 3 is
                    // past the size, so it becomes the orders page.
                    if(position > mVendorCategories.size()){
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("vendor", mVendor);
                        fragment = new BikeOdrerFragment();
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("category_id", mVendorCategories.get(position - 1).getCategory_id() + "");
                    if (mVendorCategories.get(position - 1).getCategory_name().equals(mTitleStr.get(0))) {
                        fragment = new MyBikesFragment();
                        fragment.setArguments(bundle);
                    } else if (mVendorCategories.get(position - 1).getCategory_name().equals(mTitleStr.get(1))) {

                        fragment = new MyCarsFragment();
                        // The car page gets an empty bundle, so it receives no category ID.
                        fragment.setArguments(new Bundle());
                    }
                } else {
                    // From the map there is only one category page. Its type depends on the stored
                    // category's name, and a name matching neither title leaves the fragment null.
                    if (position == 1) {
                                Category category = Category.getSingleCategory(VendorBikeProfileActivity.this, mCategoryId);
                                Bundle bundle = new Bundle();
                                // Writes the current category ID back to the same preference that
                                // onCreate read.
                                SharedPreferencesUtil.putSharedPreferencesInt(VendorBikeProfileActivity.this, "temp_category_id", mCategoryId);
                                bundle.putParcelable("vendor", mVendor);
                                bundle.putBoolean("is_from_map", mIsFromMap);
                                bundle.putInt("sub_category_id", mSubCategoryId);
                                if (category.getCategory_name().equals(getString(R.string.nav_menu_1))) {
                                    fragment = new MyBikesFragment();
                                    fragment.setArguments(bundle);
                                } else if (category.getCategory_name().equals(getString(R.string.nav_menu_2))) {
                                    fragment = new MyCarsFragment();
                                    fragment.setArguments(bundle);
                                }
                    }
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The count equals the number of titles, so getItem is asked only for positions that
            // have a title.
            return getTitles().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitles().get(position);
        }
    }

    /**
     * Register the registration id with service
     */
    private void registerInBackground() {
        // GCM registration does network work, so it runs in doInBackground, and the UI toast waits
        // for onPostExecute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String msg = "";
                try {
                    if (mGCM == null) {
                        mGCM = GoogleCloudMessaging.getInstance(VendorBikeProfileActivity.this);
                    }
                    // On IOException the ID keeps its earlier empty value, so onPostExecute
                    // reports the failure.
                    mGcmID = mGCM.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + mGcmID;

                    SharedPreferencesUtil.putSharedPreferencesString(VendorBikeProfileActivity.this, "gcm_id", mGcmID);
                    // Sending the ID to the server starts here, on the background thread, right
                    // after the ID is stored locally.
                    saveId();

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the UI thread. Any empty ID triggers the long toast with the error text
                // appended.
                if (TextUtils.isEmpty(mGcmID)) {
                    Toast.makeText(VendorBikeProfileActivity.this, "Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time." + msg, Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null, null, null);

    }

    private void saveId() {
        String email = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "email", null);
        String user_type = SharedPreferencesUtil.getSharedPreferencesString(VendorBikeProfileActivity.this, "user_type", null);

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        // The user type comes from the "user_type" preference, not from AppUtil.getUserType as in
        // the other requests.
        multipartTypedOutput.addPart("gcm_id", new TypedString(mGcmID));
        multipartTypedOutput.addPart("email", new TypedString(email));
        multipartTypedOutput.addPart("user_type", new TypedString(user_type));

        RestClient.getmSspApi(VendorBikeProfileActivity.this).saveDeviceId(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", restErrors);
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
                // Only a reply whose success field is "error" is reported; any other reply is
                // ignored.
                if (response.success.equals("error"))
                    DialogUtil.showErrorDialog(VendorBikeProfileActivity.this, "", response.toString());

            }
        });
    }

    private List<String> getTitles() {
        // Builds a new list on every call and stores it in mTitles for the scroll listener.
        mTitles = new ArrayList<>();
        if (mIsFromMap) {
            mTitles.add("Profile");

            Category category = Category.getSingleCategory(VendorBikeProfileActivity.this, mCategoryId);

                // From the map the tabs are Profile plus one page named after the category. If the
                // name matches neither title, only Profile remains, which matches getItem's page
                // set.
                if (category.getCategory_name().equals(getString(R.string.nav_menu_1)))
                    mTitles.add("Bikes");
                    if (category.getCategory_name().equals(getString(R.string.nav_menu_2)))
                    mTitles.add("Cars");
        } else {
            mTitles.add("Profile");
            // The outer loop runs over titles, so bike tabs always come before car tabs, matching
            // the order of mVendorCategories built in onCreate.
            for (int i = 0; i < mTitleStr.size(); i++) {
                    for (VendorCategory item : mVendorCategories) {
                        if (item.getCategory_name().equals(mTitleStr.get(i))) {
                        if (i == 0)
                            mTitles.add("Bikes");
                        if (i == 1)
                            mTitles.add("Cars");
                    }
                }
            }
            // Orders is always the last tab on the own profile, even when the vendor has no
            // categories.
            mTitles.add("Orders");

            return mTitles;
        }
        return mTitles;
    }
}
