/*
 * Hosts the app's main screen: a toolbar and navigation drawer whose items swap fragments into one
 * content frame, open other activities, change the password, log out or exit. On creation it shows
 * a terms dialog until the user accepts. When the network is available it then registers for push
 * messages if no id is stored, requests the device location and reverse-geocodes it, loads cached
 * category data and refreshes it from the REST API, and builds the drawer. initFragment stacks
 * fragments on the back stack, tagged with their screen title, and a back-stack listener plus
 * getFragmentTag read those tags to keep the toolbar title and mSelectedFragment in step. Every
 * resume asks the server whether the stored user is still active and logs out if not.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.HomeFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.HotelsFragement;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.SubCategoryOneFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryTwo;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.HttpRetriver;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyLocation;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class MainActivity extends AppCompatActivity {

    private Toolbar mToolBar;
    private DrawerLayout mDrawerLayout;
    /**
     * Assigned the current instance in onCreate; being public and static, any class can reach the
     * running activity through it without holding a reference.
     */
    public static Activity mMainActivity;

    /**
     * Category name to id, read from local storage. initFragment(1) looks up the nav_menu_1 title
     * here to build the category_id argument, so getCategory reloads this map after each server
     * refresh.
     */
    private HashMap<String,Integer> mCategorylist;
    /**
     * Each of these three progress dialogs is created only when its cached list was empty at
     * startup; the REST callbacks dismiss it only if it exists and is showing.
     */
    private Dialog mCategoryDialog;
    private Dialog mSubCategoryOneDialog;
    private Dialog mSubCategoryTwoDialog;

    /**
     * Only the sizes of these cached lists are used, to decide whether a loading dialog must block
     * the screen; they are not reloaded after the server refresh.
     */
    private List<SubCategoryOne> mSubCategoryOnelist;
    private List<SubCategoryTwo> mSubCategoryTwolist;
    /**
     * Updated by initFragment, the back-stack listener and onBackPressed; the Home drawer item
     * checks whether it is a HomeFragment to avoid adding Home twice.
     */
    private Fragment mSelectedFragment;
    /**
     * A new transaction is begun on every initFragment call and committed only when a fragment was
     * chosen.
     */
    private FragmentTransaction mFt;
    /**
     * True only while the Home drawer item runs clearContainer, so the back-stack listener skips
     * its re-add-Home branch while the flag is set.
     */
    private boolean mExit = false;

    /**
     * Passed to AppUtil.getAddressFromGPSData from ReverseGeocodingTask's background thread.
     */
    private HttpRetriver mHttpRetriever;
    private MyLocation mMyLocation;
    /**
     * Written from the background task as the comma-separated parts of the looked-up address.
     */
    private List<String> mAddressData;

    private GoogleCloudMessaging mGCM;
    /**
     * Loaded from the gcm_id preference in onCreate, then filled by registerInBackground and sent
     * to the server by saveId.
     */
    private String mGcmID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A null or empty id here makes onCreate start push registration below.
        mGcmID = SharedPreferencesUtil.getSharedPreferencesString(this, "gcm_id", null);

        // The dialog does not stop the rest of onCreate; only its cancel buttons finish the
        // activity, and its accept buttons set this flag so later launches skip it.
        boolean condition = SharedPreferencesUtil.getSharedPreferencesBoolean(this, "terms_condition", false);
        if(!condition){
            showTermsConditionDialog();
        }

        mMainActivity = this;

        // Without a network only the error dialog is shown: the toolbar, drawer, cached lists and
        // first fragment are not set up in that case.
        if(AppUtil.isNetworkAvailable(this)){
            if(TextUtils.isEmpty(mGcmID)){
                registerInBackground();
            }
            getLocation();
            // initViews must come before setUpDrawer: setUpDrawer assigns mToolBar and
            // mDrawerLayout and then calls initFragment(0), which sets the toolbar title, so the
            // order of these two calls matters.
            initViews();
            setUpDrawer();
        }else {
            DialogUtil.showErrorDialog(this,"", getString(R.string.no_net));
        }
    }

    /**
     * Reads locally stored category data first, starts the three server refreshes, and registers
     * the listener that reacts to every back-stack change.
     */
    private void initViews(){
        mCategorylist = Category.getAllCategoryList(this);
        mSubCategoryOnelist = SubCategoryOne.getSubCategory(this);
        mSubCategoryTwolist = SubCategoryTwo.getSubCategoryTwoList(this);

        // Each loader blocks with a loading dialog only when its cached list is empty, so the
        // first run waits for data while later runs refresh in the background.
        getCategory();
        getSubCategoryOne();
        getSubCategoryTwo();

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content_frame);

                        int count = getSupportFragmentManager().getBackStackEntryCount();
                        // When the back stack has emptied but the frame still holds a fragment
                        // tagged menu_0, Home is added again as a fresh stack entry, unless mExit
                        // is set.
                        if(!mExit && count == 0 && getFragmentTag().equals(getString(R.string.menu_0))){
                            initFragment(0);
                        }

                        // The toolbar title follows the tag of whatever fragment is now on top in
                        // the frame, and initFragment uses each screen's title as its tag.
                        if (fr != null){
                            mToolBar.setTitle(fr.getTag());
                        }

                        // getFragmentTag returns an empty string for an empty frame, so this
                        // equals call gets a non-null receiver even with no fragment.
                        String tag = getFragmentTag();
                        if(tag.equals(getString(R.string.menu_0))){
                            mSelectedFragment =
                                    getSupportFragmentManager().findFragmentById(R.id.content_frame);
                        }
                    }
                }
        );

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Share and exit are handled here and report true; any other item goes to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;
        if(id == R.id.menu_share){
            openShareIntent();
        }else if(id == R.id.menu_exit){
            showExitMenu();
        }else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * The activity finishes only when the user confirms with OK.
     */
    private void showExitMenu(){
        DialogUtil.showOkDialog(this, "", "Do you wanna exit from application", true, new DialogUtil.OkListener() {
            @Override
            public void onOkClick(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent carrying share text with the store link, a subject and an image
     * stream URI with read permission granted, and lets the user pick the receiving app through a
     * chooser.
     */
    private void openShareIntent(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey buddy!, I am sharing this link from ZenteTor android application. I am using this app and its awesome for take vehicle on rent near by you : " + getString(R.string.my_play_store_link));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this App!");
        Uri imageUri = Uri.parse("android.resource://ssp.android.com.ssp/drawable/ic_launcher");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    private void setUpDrawer() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        mToolBar.setTitle(getResources().getString(R.string.app_name));
        mToolBar.setTitleTextColor(getResources().getColor(android.R.color.white));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Zero is passed for both the open and close description string resources.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                mToolBar,
                0,
                0
        ) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
        drawerToggle.syncState();
        mDrawerLayout.setDrawerListener(drawerToggle);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new SelectedNavigationItemListener());

        // Home is checked at start because Home is the first screen opened, except for sellers.
        navigationView.getMenu().findItem(R.id.navigation_item_1).setChecked(true);

        // When either stored login value is present, the change-password item (navigation_item_8)
        // is hidden from the drawer.
        String fb_auth = SharedPreferencesUtil.getSharedPreferencesString(this, "fb_authkey", null);
        String fb_userid = SharedPreferencesUtil.getSharedPreferencesString(this, "fb_user_id", null);
        if(!TextUtils.isEmpty(fb_auth) || !TextUtils.isEmpty(fb_userid)){
            navigationView.getMenu().findItem(R.id.navigation_item_8).setVisible(false);
        }

        // Sellers are sent straight to a profile activity instead of getting the Home fragment.
        if(AppUtil.getUserType(this).equals(getString(R.string.radio_seller))){
            showVendorProfile();
        }else{
            initFragment(0);
        }

    }

    /**
     * The dialog stays open while validation fails; startChangePass dismisses it only when both
     * fields pass.
     */
    private void changePass(){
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

    /**
     * Checks run in order: both fields filled, length at least six, and both entries equal. For
     * example, "abc12" typed twice fails the length check at five characters, while "abcdef" and
     * "abcdeg" pass length but fail the match.
     */
    private void startChangePass(final Dialog dialog){
        String mail = SharedPreferencesUtil.getSharedPreferencesString(this, "email", null);

        final String pass = ((EditText)dialog.findViewById(R.id.edit_password)).getText().toString();
        String confirm_pass = ((EditText)dialog.findViewById(R.id.confirm_password)).getText().toString();

        if(TextUtils.isEmpty(pass) || TextUtils.isEmpty(confirm_pass)){
            DialogUtil.showErrorDialog(this,"", "All fields are mandatory");
        }else{
            if(pass.length() < 6 ){
                DialogUtil.showErrorDialog(this,"", "Password should be grater than six digits");
            }else{
                if(!pass.equals(confirm_pass)){
                    DialogUtil.showErrorDialog(this,"", "Password missmatch");
                }else{
                    dialog.dismiss();
                    // Sends the new password with the user type and the stored email as multipart
                    // form fields.
                    MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
                    multipartTypedOutput.addPart("password", new TypedString(pass));
                    multipartTypedOutput.addPart("user_type", new TypedString(AppUtil.getUserType(this)));
                    multipartTypedOutput.addPart("email", new TypedString(mail));

                    // This progress dialog is dismissed in both the failure and the success
                    // callback before any message appears.
                    final Dialog progressDialog = ProgressDialog.show(this, "Changing Password Wait...");
                    RestClient.getmSspApi(this).change_password(multipartTypedOutput, new RestCallback<Response>() {
                        @Override
                        public void failure(String restErrors, boolean networkError) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            DialogUtil.showErrorDialog(MainActivity.this,"", "Some unknown error! try it leter");
                        }

                        @Override
                        public void success(Response response, retrofit.client.Response clientResponse) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // The server reports success with the literal "success" in
                            // response.success; any other value is shown to the user as the error
                            // text.
                            if(response.success.equals("success")){
                                DialogUtil.showOkDialog(MainActivity.this,"", "Password Changed Successfully", false, new DialogUtil.OkListener() {
                                    @Override
                                    public void onOkClick(DialogInterface dialogInterface) {
                                        // The stored password is replaced only after the user taps
                                        // OK, and it is saved as the AppUtil.hashPassword result,
                                        // not as typed text.
                                        SharedPreferencesUtil.putSharedPreferencesString(MainActivity.this, "password", AppUtil.hashPassword(pass));
                                        dialogInterface.dismiss();
                                    }
                                });
                            }else{
                                DialogUtil.showErrorDialog(MainActivity.this,"", response.success);
                            }
                        }
                    });

                }
            }
        }

    }

    /**
     * Positions are 0 for Home, 1 for the category screen, 2 for a coming-soon toast and 3 for the
     * hotels screen. Any other value matches no case and still adds a HomeFragment titled nav_home
     * with null arguments and no menu listener.
     */
    private void initFragment(int position) {
        String title = getString(R.string.nav_home);
        Bundle args = null;

        mFt = getSupportFragmentManager().beginTransaction();
        mSelectedFragment = new HomeFragment();

        int id;

        switch (position) {
            case 0:

                args = new Bundle();
                mToolBar.setTitle(title);
                ((HomeFragment)mSelectedFragment).setmHomeMenuListener(mHomeMenuListener);

                break;
            case 1:

                title = getString(R.string.nav_menu_1);

                // If categories have not reached the local store yet, the title is missing from
                // the map, so a no-network toast is shown and nothing is added.
                if (!mCategorylist.containsKey(title)) {
                    mSelectedFragment = null;
                    Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    break;
                }
                args = new Bundle();
                // The category id comes from the map; for example, if the nav_menu_1 title maps to
                // 5, the fragment receives category_id 5 and that title.
                id = mCategorylist.get(title);
                args.putInt("category_id", id);
                args.putString("title", title);
                mSelectedFragment = new SubCategoryOneFragment();

                break;
            case 2:

                title = getString(R.string.nav_menu_2);

                // Clearing the fragment skips the commit block below, so only the toast appears.
                mSelectedFragment = null;
                Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();

                break;
            case 3:

                title = getString(R.string.nav_menu_3);

                args = new Bundle();
                args.putString("title", title);
                mSelectedFragment = new HotelsFragement();

                break;

        }

        if(mSelectedFragment != null){

            if(mDrawerLayout != null){
                mDrawerLayout.closeDrawers();
            }

            mSelectedFragment.setArguments(args);

            // add, not replace: the new fragment is stacked over earlier ones in content_frame,
            // and its tag is the screen title that getFragmentTag and the back-stack listener
            // compare against.
            mFt.add(R.id.content_frame, mSelectedFragment, title);
            mFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The add call above has already assigned the tag, so the back-stack entry is named
            // with the screen title.
            mFt.addToBackStack(mSelectedFragment.getTag());
            mFt.commit();

            setTitle(title);

            if(mDrawerLayout != null){
                mDrawerLayout.closeDrawers();
            }

            // Asks the activity to rebuild the options menu after the screen change.
            invalidateOptionsMenu();

        }

    }

    /**
     * Failure only dismisses the dialog, so the cached map stays in use. On success each category
     * is stored with createOrUpdate and the map is reloaded, so a later initFragment(1) sees the
     * new entries.
     */
    private void getCategory(){
        if(mCategorylist.size() <= 0){
            mCategoryDialog = ProgressDialog.show(this, getString(R.string.loading));
        }
        RestClient.getmSspApi(this).getCategories(new RestCallback<List<Category>>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if(mCategoryDialog != null && mCategoryDialog.isShowing()){
                    mCategoryDialog.dismiss();
                }
            }

            @Override
            public void success(List<Category> list, retrofit.client.Response response) {

                if(mCategoryDialog != null && mCategoryDialog.isShowing()){
                    mCategoryDialog.dismiss();
                }

                if(list != null && list.size() > 0 ){
                    for(Category category: list){
                        category.createOrUpdate(MainActivity.this);
                    }
                }

                mCategorylist = Category.getAllCategoryList(MainActivity.this);

            }
        });
    }

    /**
     * A non-empty response first deletes every stored row and then inserts the new ones, so
     * entries the server dropped disappear; a null or empty response leaves the old rows.
     */
    private void getSubCategoryOne(){

            if(mSubCategoryOnelist.size() <= 0){
                mSubCategoryOneDialog = ProgressDialog.show(this, getString(R.string.loading));
            }
            RestClient.getmSspApi(this).getSubCategoriesOne(new RestCallback<List<SubCategoryOne>>() {
                @Override
                public void failure(String restErrors, boolean networkError) {
                    if(mSubCategoryOneDialog != null && mSubCategoryOneDialog.isShowing()){
                        mSubCategoryOneDialog.dismiss();
                    }
                }

                @Override
                public void success(List<SubCategoryOne> list, retrofit.client.Response response) {

                    if(mSubCategoryOneDialog != null && mSubCategoryOneDialog.isShowing()){
                        mSubCategoryOneDialog.dismiss();
                    }

                    if(list != null && list.size() > 0 ){
                        SubCategoryOne.deleteAll(MainActivity.this);
                        for (SubCategoryOne category : list) {
                            category.createOrUpdate(MainActivity.this);
                        }
                    }

                }
            });

    }

    /**
     * Rows are upserted without a prior delete, so stored entries that are absent from the
     * response remain.
     */
    private void getSubCategoryTwo(){
        if(mSubCategoryTwolist.size() <= 0){
            mSubCategoryTwoDialog = ProgressDialog.show(this, getString(R.string.loading));
        }
        RestClient.getmSspApi(this).getSubCategoriesTwo(new RestCallback<List<SubCategoryTwo>>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if(mSubCategoryTwoDialog != null && mSubCategoryTwoDialog.isShowing()){
                    mSubCategoryTwoDialog.dismiss();
                }
            }

            @Override
            public void success(List<SubCategoryTwo> list, retrofit.client.Response response) {

                if(mSubCategoryTwoDialog != null && mSubCategoryTwoDialog.isShowing()){
                    mSubCategoryTwoDialog.dismiss();
                }

                if(list != null && list.size() > 0 ){
                    for (SubCategoryTwo category : list) {
                        category.createOrUpdate(MainActivity.this);
                    }
                }
            }
        });
    }

    private void clearContainer() {

        // Get the fragment manager
        FragmentManager fm = this.getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }

    /**
     * Returns an empty string for an empty frame so callers can call equals directly on the
     * result.
     */
    private String getFragmentTag(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment == null ? "" : fragment.getTag();
    }

    /**
     * On the hotels screen Back first walks back through the web view's history. Otherwise, with
     * an empty back stack the default behaviour runs, and in every other case one entry is popped.
     */
    @Override
    public void onBackPressed() {
        mSelectedFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if(mSelectedFragment instanceof HotelsFragement){
            if(((HotelsFragement) mSelectedFragment).mWebView.canGoBack()){
                ((HotelsFragement) mSelectedFragment).mWebView.goBack();
            }else{
                super.onBackPressed();
            }
        }else{

            int count = getSupportFragmentManager().getBackStackEntryCount();
            if(count == 0){
                super.onBackPressed();
            }else{
                getSupportFragmentManager().popBackStack();
            }


        }

    }

    /**
     * When a non-null location arrives, its coordinates are saved as strings under lat and lng and
     * reverse geocoding starts; a null location is ignored.
     */
    private void getLocation(){
        mHttpRetriever = new HttpRetriver();
        mMyLocation= new MyLocation(this, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                if(location != null){
                    SharedPreferencesUtil.putSharedPreferencesString(MainActivity.this, "lat", String.valueOf(location.getLatitude()));
                    SharedPreferencesUtil.putSharedPreferencesString(MainActivity.this, "lng", String.valueOf(location.getLongitude()));
                    doReverseGeocoding(location.getLatitude(),location.getLongitude());
                }
            }
        });
        mMyLocation.getLocation(30000L);
    }

    /**
     * Coordinates travel to the task as strings and are parsed back with Double.valueOf, so 12.5
     * becomes "12.5" and then 12.5 again.
     */
    private void doReverseGeocoding(double latitude, double longitude) {
        Hashtable<String, String> hash = new Hashtable<String, String>();
        hash.put("lat", String.valueOf(latitude));
        hash.put("lng", String.valueOf(longitude));
        new ReverseGeocodingTask().execute(hash);
    }

    /**
     * Runs the address lookup off the UI thread and returns nothing; its only output is
     * mAddressData.
     */
    private class ReverseGeocodingTask extends AsyncTask<Hashtable<String, String>, Void, Void> {

        @Override
        protected Void doInBackground(Hashtable<String, String>... params) {

            Hashtable<String, String> ht = params[0];
            String addressText = AppUtil.getAddressFromGPSData(Double.valueOf(ht.get("lat")),
                    Double.valueOf(ht.get("lng")), mHttpRetriever);
            // A null address keeps the previous mAddressData. Splitting keeps the spaces, so "A,
            // B, C" becomes "A", " B", " C".
            if (addressText != null) {
                mAddressData =
                        Arrays.asList(addressText.split(","));
            }
            return null;
        }

    }

    /**
     * Reads user_type straight from preferences, not through AppUtil.getUserType: radio_user opens
     * UserProfileActivity and any other value opens VendorBikeProfileActivity.
     */
    private void showVendorProfile(){
        Intent intent;
        String user_type = SharedPreferencesUtil.getSharedPreferencesString(MainActivity.this, "user_type", null);
        if(user_type.equals(getString(R.string.radio_user))){
            intent =  new Intent(MainActivity.this, UserProfileActivity.class);
        }else{
            intent =  new Intent(MainActivity.this, VendorBikeProfileActivity.class);
        }

        startActivity(intent);
        mDrawerLayout.closeDrawers();

    }

    /**
     * The drawer closes first, and logout begins only when the user taps OK in the confirmation.
     */
    private void logout(){

        mDrawerLayout.closeDrawers();

        DialogUtil.showOkDialog(MainActivity.this,"Logout", getString(R.string.txt_logout), true, new DialogUtil.OkListener() {
            @Override
            public void onOkClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                startToLogout();
            }
        });
    }

    /**
     * Push unregistration runs on a background thread and social logout runs whenever fb_authkey
     * is stored, both regardless of what the server answers. Local preferences are cleared and
     * LoginActivity is opened only when the server's unRegister call replies "success"; otherwise
     * the user stays signed in on the device.
     */
    private void startToLogout(){

        // Let's logout from GCM, off the UI thread as the call blocks
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GoogleCloudMessaging.getInstance(MainActivity.this).unregister();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        // Let's logout from facebook
        String fb = SharedPreferencesUtil.getSharedPreferencesString(this, "fb_authkey",null);
        if(fb != null){
            // The SDK is initialized before LoginManager is used, since this path can run before
            // any other SDK call.
            FacebookSdk.sdkInitialize(getApplicationContext());
            LoginManager.getInstance().logOut();
        }

        final Dialog dialog = ProgressDialog.show(this, "Logging out...");
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("user_type", new TypedString(AppUtil.getUserType(this)));
        // The user id falls back to -1, so with no stored id the server receives "-1".
        multipartTypedOutput.addPart("id", new TypedString(Integer.toString(SharedPreferencesUtil.getSharedPreferencesInt(this, "my_id", -1))));

        RestClient.getmSspApi(this).unRegister(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                DialogUtil.showErrorDialog(MainActivity.this,"", "Some unknown error, please check internet connection");
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(response.success.equals("success")){
                    SharedPreferencesUtil.clear(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    DialogUtil.showErrorDialog(MainActivity.this,"", "Some unknown error, please check internet connection");
                }
            }
        });
    }

    /**
     * Maps each drawer item to an action. The category and hotels items first compare the visible
     * fragment's tag with their own title, and when it matches they only close the drawer instead
     * of stacking a duplicate.
     */
    private class SelectedNavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            menuItem.setChecked(true);
            switch (menuItem.getItemId()) {
                case R.id.navigation_item_0:
                   showVendorProfile();
                    break;
                case R.id.navigation_item_1:

                    // If Home is already selected, the drawer just closes. Otherwise the whole
                    // stack is popped with mExit set around the call, and a fresh Home is added.
                    if(mSelectedFragment instanceof HomeFragment){
                        mDrawerLayout.closeDrawers();
                    }else{
                        mExit = true;
                        clearContainer();
                        mExit = false;
                        initFragment(0);
                    }
                    break;
                case R.id.navigation_item_2:

                    if(getFragmentTag().equals(getString(R.string.nav_menu_1))){
                        mDrawerLayout.closeDrawers();
                    }else{
                        initFragment(1);
                    }

                    break;
                case R.id.navigation_item_3:

                    // Position 2 only shows a coming-soon toast; no fragment is added.
                    initFragment(2);

                    break;
                case R.id.navigation_item_4:

                    if(getFragmentTag().equals(getString(R.string.nav_menu_3))){
                        mDrawerLayout.closeDrawers();
                    }else{
                        initFragment(3);
                    }

                    break;
                case R.id.navigation_item_5:

                    mDrawerLayout.closeDrawers();
                    Intent intent = new Intent(MainActivity.this, UserOrdersActivity.class);
                    startActivity(intent);

                    break;

                // Item 8 is hidden in setUpDrawer when social login values are stored, so this
                // branch is reachable only for other users.
                case R.id.navigation_item_8:
                    changePass();
                    break;

                case R.id.navigation_item_6:

                    logout();
                    break;

                case R.id.navigation_item_7:
                    showExitMenu();
                    break;
            }

            return false;
        }


    }

    /**
     * HomeFragment uses this callback to ask for a screen by position. The instance below forwards
     * the position to initFragment, so Home's menu reaches the same screens as the drawer.
     */
    public interface HomeMenuListener {
        void OnMenuSelected(int position);
    }
    HomeMenuListener mHomeMenuListener = new HomeMenuListener() {
        @Override
        public void OnMenuSelected(int position) {
            initFragment(position);
        }
    };

    /**
     * Registration runs on a background thread. On success the id is saved under gcm_id and
     * immediately sent to the server by saveId; an IOException leaves mGcmID empty and puts the
     * error in the returned message.
     */
    private void registerInBackground(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (mGCM == null) {
                        mGCM = GoogleCloudMessaging.getInstance(MainActivity.this);
                    }
                    mGcmID = mGCM.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + mGcmID;
                    SharedPreferencesUtil.putSharedPreferencesString(MainActivity.this, "gcm_id", mGcmID);
                    saveId();
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }

                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
                // The check is on mGcmID rather than on msg, so the toast, with the error text
                // appended, appears only when no id was obtained.
                if(TextUtils.isEmpty(mGcmID)){
                    Toast.makeText(MainActivity.this, "Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time." + msg, Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null,null,null);

    }

    /**
     * Sends the push id together with the stored email and user type. A transport failure shows
     * restErrors; a reply whose success field is "error" shows the response's string form, and any
     * other reply is ignored.
     */
    private void saveId(){
        String email = SharedPreferencesUtil.getSharedPreferencesString(this, "email", null);
        String user_type = SharedPreferencesUtil.getSharedPreferencesString(this, "user_type", null);

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("gcm_id", new TypedString(mGcmID));
        multipartTypedOutput.addPart("email", new TypedString(email));
        multipartTypedOutput.addPart("user_type", new TypedString(user_type));
        RestClient.getmSspApi(this).saveDeviceId(multipartTypedOutput,new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                DialogUtil.showErrorDialog(MainActivity.this,"", restErrors);
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
                if(response.success.equals("error")){
                    DialogUtil.showErrorDialog(MainActivity.this,"", response.toString());
                }

            }
        });
    }

    /**
     * setCancelable(false) stops Back and outside taps from closing the dialog. The top and bottom
     * button pairs act the same way: cancel closes the dialog and finishes the activity, while
     * accept closes it and stores the flag that onCreate reads.
     */
    private void showTermsConditionDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Terms & Condition");
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_terms_condition);
        String str = getString(R.string.terms_condition);
        ((TextView)dialog.findViewById(R.id.terms_condition)).setText(str);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtil.putSharedPreferencesBoolean(MainActivity.this, "terms_condition", true);
            }
        });
        dialog.findViewById(R.id.top_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.top_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtil.putSharedPreferencesBoolean(MainActivity.this, "terms_condition", true);
            }
        });
    }



    /**
     * Runs on every resume, including right after onCreate, but only when a network is available.
     */
    @Override
    protected void onResume() {
        if(AppUtil.isNetworkAvailable(this)) {
               checkUserActivation();
        }
        super.onResume();
    }

    /**
     * Sends the stored id under USER_ID, falling back to -1. Any reply other than "success" shows
     * a deactivation message whose OK runs the full startToLogout; a transport failure only shows
     * a slow-connection error.
     */
    private void checkUserActivation(){
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(SharedPreferencesUtil.getSharedPreferencesInt(this, "my_id", -1))));
        RestClient.getmSspApi(this).check_user_activation(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                DialogUtil.showErrorDialog(MainActivity.this,"", "Slow internet, please check internet connection");
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
               if(!response.success.equals("success")){
                   DialogUtil.showOkDialog(MainActivity.this,"","Your login has been deactivated", false, new DialogUtil.OkListener() {
                       @Override
                       public void onOkClick(DialogInterface dialogInterface) {
                           dialogInterface.dismiss();
                           startToLogout();
                       }
                   });
               }
            }
        });
    }


}
