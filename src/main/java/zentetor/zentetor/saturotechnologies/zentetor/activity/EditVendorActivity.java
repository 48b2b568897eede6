/*
 * Lets a vendor edit a stored profile: onCreate reads a parcelled vendor from the intent, fills
 * the form and attaches click handlers for the image, categories, addresses, opening times and the
 * update button. The image goes through an external chooser and then a square crop, and the path
 * of whichever image came last is uploaded. Coordinates come from the vendor record, the map
 * screen's result read back from shared preferences, or a typed address that is geocoded and then
 * reverse-geocoded on a background task. mLat, mLng, mAddressData and mSelectedCategories are
 * shared by these paths and read together by startUpdate. startUpdate checks the form in a fixed
 * order, sends one multipart request, and on success stores the returned user and categories
 * locally before reopening the profile screen.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.kbeanie.imagechooser.api.ImageChooserActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.adapter.CategoryAdapter;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.HttpRetriver;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class EditVendorActivity extends AppCompatActivity {
    /**
     * Request codes for onActivityResult; they share one switch with Crop.REQUEST_CROP, so all
     * three must stay distinct.
     */
    private static final int IMAGE_CHOOSER = 300;
    private static final int MAP_RESPONSE = 400;
    /**
     * Path of the image to upload: set to the chooser's file, then replaced by the crop output on
     * a successful crop; null means no image part is sent.
     */
    private String image_1_str;
    private HttpRetriver mHttpRetriever;
    /**
     * Comma-split parts of an address, read from the end by startUpdate as country, zip code, city
     * and zone; first taken from the firm address, later replaced by the map result or reverse
     * geocoding.
     */
    private List<String> mAddressData;
    //gps location
    private double mLat, mLng;
    /**
     * Set once the local-address dialog is opened and never reset, so any later reverse geocoding
     * also rewrites both address labels.
     */
    private boolean mIsShowAddress = false;
    private String mAddress;
    /**
     * Adapter and list view of the open category dialog; getSelectedItemCounts reads checks
     * through them.
     */
    private CategoryAdapter mCategoryAdapter;
    private ListView mCategoryListView;
    private List<Category> mCategories = new ArrayList<>();
    private List<Category> mSelectedCategories = new ArrayList<>();
    /**
     * Static because updateTime is static and is reached from the static TimePickerFragment; each
     * time-label click sets the target label and mPos (1 start, 2 end) before the picker opens.
     */
    private static TextView mSelectedTextView;
    private static int mPos;
    private static String mStartTime;
    private static String mEndTime;
    private MyDataClass mMyDataClass;
    /**
     * Categories already stored for this vendor; shown and sent whenever no new selection exists.
     */
    private List<VendorCategory> mVendorCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vendor);
        // The "vendor" extra must be present, with numeric latitude and longitude strings, or
        // parseDouble throws and onCreate ends.
        mMyDataClass = getIntent().getParcelableExtra("vendor");
        mHttpRetriever = new HttpRetriver();
        mLat =  Double.parseDouble(mMyDataClass.getLatitude());
        mLng = Double.parseDouble(mMyDataClass.getLongitude());
        initToolbar();
        initScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit profile");
        toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    private void initScreen() {
        // Finds the index of the stored business_days text in the resource array by exact,
        // case-sensitive equality; pos stays -1 when nothing matches.
        String[] businessDays=getResources().getStringArray(R.array.business_days);
        int pos=-1;
        for(int i=0;i<businessDays.length;i++)
        {
            if(businessDays[i].equals(mMyDataClass.getBusiness_days())) {
                pos = i;
                break;
            }
        }

        MyImageLoader.displayImage(this, mMyDataClass.getImage(), (ImageView) findViewById(R.id.edit_v_image), AppUtil.getMediumRoundedImageOptions(R.color.transparent_gray_color));
        ((EditText)findViewById(R.id.edit_v_name)).setText(mMyDataClass.getVendor_name());
        ((EditText)findViewById(R.id.edit_v_firm_name)).setText(mMyDataClass.getFirm_name());
        ((TextView)findViewById(R.id.edit_v_address)).setText(mMyDataClass.getFirm_address());
        ((EditText)findViewById(R.id.edit_v_phone)).setText(mMyDataClass.getPhone());
        ((EditText)findViewById(R.id.edit_v_email)).setText(mMyDataClass.getEmail());
        ((TextView)findViewById(R.id.edit_v_local_address)).setText(mMyDataClass.getAddress());
        ((EditText)findViewById(R.id.edit_vendor_website)).setText(mMyDataClass.getWebsite());
        // Blank stored times keep the layout's own label text, which startUpdate later reads and
        // sends.
        if(!TextUtils.isEmpty(mMyDataClass.getStart_time())) {
            ((TextView)findViewById(R.id.start_time)).setText(mMyDataClass.getStart_time());
        }
        if(!TextUtils.isEmpty(mMyDataClass.getEnd_time())) {
            ((TextView)findViewById(R.id.end_time)).setText(mMyDataClass.getEnd_time());
        }

        // Splitting keeps the spaces after each comma, so "Road, Town, 12345, Land" gives "Road",
        // " Town", " 12345", " Land".
        mAddressData = Arrays.asList(mMyDataClass.getFirm_address().split(","));
        Spinner daySpinner = (Spinner)findViewById(R.id.vendor_day_spinner);
        // Position 0 is treated by startUpdate as no business days chosen.
        daySpinner.setSelection(pos);

        findViewById(R.id.edit_v_image_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooserActivity();
            }
        });

        findViewById(R.id.category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_Update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        findViewById(R.id.edit_v_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen starts at the current coordinates; its answer comes back in
                // onActivityResult under MAP_RESPONSE.
                Intent intent = new Intent(EditVendorActivity.this, MapAddressActivity.class);
                Location location = new Location("");
                location.setLatitude(mLat);
                location.setLongitude(mLng);
                intent.putExtra("location", location);
                startActivityForResult(intent, MAP_RESPONSE);
            }
        });

        findViewById(R.id.start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target label and mPos must be set before the picker opens, because updateTime
                // writes to whatever they hold.
                mSelectedTextView = (TextView) findViewById(R.id.start_time);
                mPos = 1;
                showDatePickerDialog();
            }
        });
        findViewById(R.id.end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedTextView = (TextView) findViewById(R.id.end_time);
                mPos = 2;
                showDatePickerDialog();
            }
        });
        findViewById(R.id.edit_v_local_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so the reverse geocoding started from it updates the
                // labels.
                mIsShowAddress = true;
                showAddressDialog();
            }
        });
        // Joins stored category names with commas, so "Tyres" and "Oil" give "Tyres,Oil"; with no
        // stored categories the label ends after the colon.
        String category = "";
        mVendorCategories = VendorCategory.getAllVendorCategories(this);
        for (VendorCategory vendorCategory : mVendorCategories) {
            if (TextUtils.isEmpty(category)) {
                category = vendorCategory.getCategory_name();
            } else {
                category = category + "," + vendorCategory.getCategory_name();
            }
        }
        ((TextView) findViewById(R.id.category)).setText("Selected categories : " + category);
    }

    /**
     * Each opening reloads all categories into a new adapter, so the list starts unchecked and
     * earlier checks are not restored.
     */
    private void showCategoryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_category);
        dialog.setCancelable(false);
        mCategoryListView = (ListView) dialog.findViewById(R.id.myListView);
        // Multiple-choice mode is what lets getCheckedItemPositions report several checked rows.
        mCategoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mCategories = Category.getAllCategories(this);
        // The cast needs getAllCategories to return an ArrayList, or a ClassCastException is
        // thrown.
        mCategoryAdapter = new CategoryAdapter(this, R.layout.row_checkable, (ArrayList<Category>) mCategories);
        mCategoryListView.setAdapter(mCategoryAdapter);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgets this dialog's list, so Update does not read the cancelled checks.
                mCategoryListView = null;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK keeps mCategoryListView set, so startUpdate re-reads the same checks; an
                // empty selection falls back to the stored names on the label.
                getSelectedItemCounts();
                if (mSelectedCategories.size() > 0) {
                    String category = "";
                    for (Category vendorCategory : mSelectedCategories) {
                        if (TextUtils.isEmpty(category)) {
                            category = vendorCategory.getCategory_name();
                        } else {
                            category = category + "," + vendorCategory.getCategory_name();
                        }
                    }
                    ((TextView) findViewById(R.id.category)).setText("Selected categories : " + category);
                } else {
                    String category = "";
                    for (VendorCategory vendorCategory : mVendorCategories) {
                        if (TextUtils.isEmpty(category)) {
                            category = vendorCategory.getCategory_name();
                        } else {
                            category = category + "," + vendorCategory.getCategory_name();
                        }
                    }
                    ((TextView) findViewById(R.id.category)).setText("Selected categories : " + category);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAddressDialog() {
        // The dialog starts with the current local-address label text.
        String temp_addr = ((TextView)findViewById(R.id.edit_v_local_address)).getText().toString();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_address);
        dialog.setCancelable(false);

        ((EditText)dialog.findViewById(R.id.address)).setText(temp_addr);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a geocoding backend nothing is looked up; the dialog closes and the
                // coordinates stay as they were.
                if (Geocoder.isPresent()){
                    Geocoder geocoder;
                    List<Address> addresses = null;
                    geocoder = new Geocoder(EditVendorActivity.this);
                    try {
                        String location  = ((EditText)dialog.findViewById(R.id.address)).getText().toString();
                        if(!TextUtils.isEmpty(location)) {
                            // At most five candidates are requested, and the first one that has
                            // both coordinates wins. An IOException from the lookup leaves the
                            // coordinates unchanged and is told to the user; the dialog still
                            // closes.
                            addresses = geocoder.getFromLocationName(location, 5); // at most 5 results
                            if (addresses == null) { // no match, or no geocoding backend
                                addresses = new ArrayList<>();
                            }
                            // Only candidates that carry both coordinates are kept, in the
                            // geocoder's order.
                            List<LatLng> ll = new ArrayList<>(addresses.size());
                            for (Address a : addresses) {
                                if(a.hasLatitude() && a.hasLongitude()){
                                    ll.add(new LatLng(a.getLatitude(), a.getLongitude()));
                                }
                            }
                            if (ll.size() > 0) {
                                mLat = ll.get(0).latitude;
                                mLng = ll.get(0).longitude;
                                // The resolved text then replaces both address labels, because
                                // this dialog has set mIsShowAddress.
                                doReverseGeocoding(ll.get(0).latitude, ll.get(0).longitude);
                            }
                        }
                    }
                    catch (IOException e) {
                        DialogUtil.showErrorDialog(EditVendorActivity.this, "", getString(R.string.error));
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the time picker under the tag "timePicker"; the chosen time reaches updateTime through
     * onTimeSet.
     */
    public void showDatePickerDialog() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Static nested class so the framework can recreate the fragment; it cannot reach the
     * activity's instance fields, so it writes through the static updateTime.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens at the device's current time, not at the label's time, and uses
            // 24-hour mode if the device does.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            updateTime(hourOfDay, minute);
        }
    }

    /**
     * Turns a 24-hour time into 12-hour text: 0:05 gives "12:05 AM", 9:45 gives "9:45 AM", 12:30
     * gives "12:30 PM", 13:07 gives "1:07 PM". Minutes are padded to two digits, hours are not.
     */
    private static void updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";
        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);
        String aTime = hours + ":" + minutes + " " + timeSet;
        mSelectedTextView.setText(aTime);
        // mStartTime and mEndTime are overwritten from the labels in startUpdate, so the label
        // text is what gets sent.
        if (mPos == 1) {
            mStartTime = aTime;
        } else if (mPos == 2) {
            mEndTime = aTime;
        }
    }

    /**
     * Reads every field, then runs the checks in order; the first failing check shows its message
     * and nothing is sent.
     */
    private void startUpdate() {
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        String v_name = ((EditText) findViewById(R.id.edit_v_name)).getText().toString();
        String v_firm_name = ((EditText) findViewById(R.id.edit_v_firm_name)).getText().toString();
        String v_address = ((TextView) findViewById(R.id.edit_v_address)).getText().toString();
        String v_local_address = ((TextView) findViewById(R.id.edit_v_local_address)).getText().toString();
        String v_email = ((EditText) findViewById(R.id.edit_v_email)).getText().toString();
        String v_mobile = ((EditText) findViewById(R.id.edit_v_phone)).getText().toString();
        String website = ((EditText) findViewById(R.id.edit_vendor_website)).getText().toString();
        mStartTime = ((TextView) findViewById(R.id.start_time)).getText().toString();
        mEndTime = ((TextView)findViewById(R.id.end_time)).getText().toString();
        // Refreshes mSelectedCategories from the dialog's checks, if a dialog list is still held,
        // before the categories are sent.
        getSelectedItemCounts();

        // Name and firm address are required, and the three of email, firm name and mobile may not
        // all be empty.
        if (TextUtils.isEmpty(v_name) || TextUtils.isEmpty(v_address)
                || (TextUtils.isEmpty(v_email) && TextUtils.isEmpty(v_firm_name) && TextUtils.isEmpty(v_mobile))) {
            DialogUtil.showErrorDialog(this, "", "All fields are mandatory");
        } else if (v_name.matches("[0-9]+") && v_name.length() > 2) {
            ((EditText) findViewById(R.id.edit_v_name)).setError("Name should contain letters");
        } else if (v_firm_name.matches("[0-9]+") && v_firm_name.length() > 2) {
            ((EditText) findViewById(R.id.edit_v_firm_name)).setError("Firm name should contain letters");
        } else {
            String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
            // An empty email fails here even when firm name or mobile passed the earlier check, so
            // email is needed to send.
            if (TextUtils.isEmpty(v_email)) {
                ((EditText) findViewById(R.id.edit_v_email)).setError("Email should not be empty");
            } else {
                Pattern p = Pattern.compile(emailPattern);
                Matcher m = p.matcher(v_email);
                boolean check = m.matches();
                if (!check)
                    ((EditText) findViewById(R.id.edit_v_email)).setError("Invalid email id");
                else {
                    // Length is counted in characters of any kind: ten digits pass, nine fail, and
                    // at most thirteen are allowed.
                    if (v_mobile.length() < 10 || v_mobile.length() > 13) {
                        DialogUtil.showErrorDialog(this, "", "Phone number is incorrect");
                    } else {
                        Spinner daySpinner = (Spinner) findViewById(R.id.vendor_day_spinner);
                        if (daySpinner.getSelectedItemPosition() == 0) {
                            DialogUtil.showErrorDialog(this, "", "Please select business days");
                        } else {
                            // Address parts are taken from the end: four or more give country, zip
                            // code, city and zone, three drop zone, two give country and zip code,
                            // one gives none. With the earlier example zone is "Road", city "
                            // Town", zip " 12345" and country " Land".
                            if(mAddressData != null && mAddressData.size() > 0) {
                                if (mAddressData.size() >= 4) {
                                    multipartTypedOutput.addPart("country", new TypedString(mAddressData.get(mAddressData.size() - 1)));
                                    multipartTypedOutput.addPart("zip_code", new TypedString(mAddressData.get(mAddressData.size() - 2)));
                                    multipartTypedOutput.addPart("city", new TypedString(mAddressData.get(mAddressData.size() - 3)));
                                    multipartTypedOutput.addPart("zone", new TypedString(mAddressData.get(mAddressData.size() - 4)));
                                } else if (mAddressData.size() >= 3) {
                                    multipartTypedOutput.addPart("country", new TypedString(mAddressData.get(mAddressData.size() - 1)));
                                    multipartTypedOutput.addPart("zip_code", new TypedString(mAddressData.get(mAddressData.size() - 2)));
                                    multipartTypedOutput.addPart("city", new TypedString(mAddressData.get(mAddressData.size() - 3)));
                                } else if (mAddressData.size() >= 2) {
                                    multipartTypedOutput.addPart("country", new TypedString(mAddressData.get(mAddressData.size() - 1)));
                                    multipartTypedOutput.addPart("zip_code", new TypedString(mAddressData.get(mAddressData.size() - 2)));
                                }
                            }

                            // Coordinates are sent as Double.toString text, so 18.5 is sent as
                            // "18.5".
                            multipartTypedOutput.addPart("lat", new TypedString(Double.toString(mLat)));
                            multipartTypedOutput.addPart("lng", new TypedString(Double.toString(mLng)));

                            // The file part is declared as image/jpg whatever the file's real
                            // format.
                            if (image_1_str != null)
                                multipartTypedOutput.addPart("image_1", new TypedFile("image/jpg", new File(image_1_str)));
                            multipartTypedOutput.addPart("vendor_id", new TypedString(Integer.toString(mMyDataClass.getVendor_id())));
                            multipartTypedOutput.addPart("vendor_name", new TypedString(v_name));
                            multipartTypedOutput.addPart("firm_name", new TypedString(v_firm_name));
                            multipartTypedOutput.addPart("firm_address", new TypedString(v_address));
                            multipartTypedOutput.addPart("address", new TypedString(v_local_address));
                            multipartTypedOutput.addPart("email", new TypedString(v_email));
                            multipartTypedOutput.addPart("mobile", new TypedString(v_mobile));
                            multipartTypedOutput.addPart("start_time", new TypedString(mStartTime));
                            multipartTypedOutput.addPart("end_time", new TypedString(mEndTime));
                            multipartTypedOutput.addPart("website", new TypedString(website));
                            // Every id is followed by a comma, so ids 3 and 7 give "3,7,". When no
                            // new selection exists, the vendor's stored categories are sent
                            // instead. If both lists are empty, an empty value is sent.
                            String selectes_categories = null;
                            if (mSelectedCategories.size() > 0) {
                                for (Category category : mSelectedCategories) {
                                    if (selectes_categories != null) {
                                        selectes_categories = selectes_categories + Integer.toString(category.getCategory_id()) + ",";
                                    } else {
                                        selectes_categories = Integer.toString(category.getCategory_id()) + ",";
                                    }
                                }
                            } else {
                                for (VendorCategory category : mVendorCategories) {
                                    if (selectes_categories != null) {
                                        selectes_categories = selectes_categories + Integer.toString(category.getCategory_id()) + ",";
                                    } else {
                                        selectes_categories = Integer.toString(category.getCategory_id()) + ",";
                                    }
                                }
                            }
                            multipartTypedOutput.addPart("category_id", new TypedString(selectes_categories != null ? selectes_categories : ""));
                            // The spinner's entries must be Strings for this cast.
                            multipartTypedOutput.addPart("business_days", new TypedString((String)daySpinner.getSelectedItem()));
                            // The progress dialog is closed in both callbacks before anything else
                            // is shown.
                            final Dialog dialog = ProgressDialog.show(this, "Updating...");
                            RestClient.getmSspApi(this).updateVendor(multipartTypedOutput, new RestCallback<RegisterNextActivity.RegisterWrapper>() {
                                @Override
                                public void failure(String restErrors, boolean networkError) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    DialogUtil.showErrorDialog(EditVendorActivity.this, "", "Some Unknown Error! try it later");
                                }

                                @Override
                                public void success(RegisterNextActivity.RegisterWrapper registerWrapper, Response response) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // A null wrapper only closes the progress dialog; nothing is
                                    // saved and no message appears.
                                    if (registerWrapper != null) {
                                        MyDataClass myDataClass = registerWrapper.user;
                                        // The returned user replaces the locally saved user in
                                        // full.
                                        SharedPreferencesUtil.saveUser(EditVendorActivity.this, myDataClass.getUser_id(), myDataClass.getVendor_id(), myDataClass.getEmail(), myDataClass.getVendor_name(), myDataClass.getFirm_name(), myDataClass.getPhone(), myDataClass.getImage(), myDataClass.getLatitude(), myDataClass.getLongitude(), myDataClass.getFirm_address(), myDataClass.getFirst_name(), myDataClass.getSurname(), myDataClass.getIs_active(),
                                                myDataClass.getZip_code(), myDataClass.getZone(), myDataClass.getCity(), myDataClass.getCountry(), myDataClass.getPassword(), myDataClass.getUser_type(), myDataClass.getCategory_id(), myDataClass.getAddress(), myDataClass.getWebsite(), myDataClass.getBusiness_days(), myDataClass.getStart_time(), myDataClass.getEnd_time(), myDataClass.getIs_closed(), myDataClass.getRating(), myDataClass.getRating_count());
                                        // Deleting first and then inserting leaves the local
                                        // category list equal to the one the server returned.
                                        VendorCategory.deleteCategory(EditVendorActivity.this);
                                        VendorCategory.setVendorCategories(EditVendorActivity.this, registerWrapper.vendor_categories());

                                        DialogUtil.showOkDialog(EditVendorActivity.this, "", "Profile updated successfully", false, new DialogUtil.OkListener() {
                                            @Override
                                            public void onOkClick(DialogInterface dialogInterface) {
                                                // Closes this screen and the running profile
                                                // instance held in the static field, which must be
                                                // non-null, then opens a new profile screen.
                                                finish();
                                                VendorBikeProfileActivity.mVendorStaticActivity.finish();
                                                Intent intent = new Intent(EditVendorActivity.this, VendorBikeProfileActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    private void showImageChooserActivity() {
        Intent intent = new Intent(this, ImageChooserActivity.class);
        startActivityForResult(intent, IMAGE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE_CHOOSER:
                if (resultCode == RESULT_OK) {
                    // The chosen path is kept at once, so if the crop is cancelled the uncropped
                    // image is still uploaded.
                    image_1_str = data.getStringExtra("intent_image_banner_path");
                    if (image_1_str != null) {
                        beginCrop(Uri.fromFile(new File(image_1_str)));
                    } else {
                        DialogUtil.showErrorDialog(this, "Error", "Image loading error");
                    }
                }
                break;
            case MAP_RESPONSE:
                if (resultCode == RESULT_OK) {
                    // The map screen passes its answer through shared preferences, not the intent;
                    // a missing "lat" or "lng" value makes parseDouble throw.
                    mLat = Double.parseDouble(SharedPreferencesUtil.getSharedPreferencesString(this, "lat", null));
                    mLng = Double.parseDouble(SharedPreferencesUtil.getSharedPreferencesString(this, "lng", null));
                    mAddress = SharedPreferencesUtil.getSharedPreferencesString(this, "address", null);
                    if(mAddress != null) {
                        // The local-address label joins the first three comma parts; a shorter
                        // address is shown whole.
                        mAddressData = Arrays.asList(mAddress.split(","));
                        ((TextView) findViewById(R.id.edit_v_local_address)).setText(mAddressData.size() < 3 ? mAddress : mAddressData.get(0) + ", " + mAddressData.get(1) + ", " + mAddressData.get(2));
                    }
                    ((TextView)findViewById(R.id.edit_v_address)).setText(mAddress);
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Each crop writes to a new file named by a random UUID in the cache directory, cropped to a
     * square.
     */
    private void beginCrop(Uri source) {
        String uuid = UUID.randomUUID().toString();
        Uri destination = Uri.fromFile(new File(getCacheDir(), uuid));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * A successful crop shows the new image and makes its path the upload path; an error shows the
     * crop library's message; a cancel changes nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            ImageView imageView = (ImageView) findViewById(R.id.edit_v_image);
            imageView.setImageBitmap(null);
            imageView.setImageURI(Crop.getOutput(result));
            image_1_str = Crop.getOutput(result).getPath();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(),  Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the address lookup off the UI thread but writes mAddress and mAddressData from there.
     * The labels are updated on the UI thread only when the address dialog started the lookup. A
     * null result leaves the parts and the labels as they were, and the local label shows an
     * address of fewer than three parts whole.
     */
    private class ReverseGeocodingTask extends AsyncTask<Hashtable<String, String>, Void, Void> {
        @Override
        protected Void doInBackground(Hashtable<String, String>... params) {
            // Only the first table passed to execute is used.
            Hashtable<String, String> ht = params[0];
            // resolves the address text for the given coordinates
            mAddress = AppUtil.getAddressFromGPSData(Double.valueOf(ht.get("lat")), Double.valueOf(ht.get("lng")), mHttpRetriever);
            // Overwrites mAddressData so startUpdate splits the resolved address, even when the
            // labels are not updated.
            if(mAddress != null) {
                mAddressData = Arrays.asList(mAddress.split(","));
            }

            if (mIsShowAddress && mAddress != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.edit_v_address)).setText(mAddress);
                        ((TextView) findViewById(R.id.edit_v_local_address)).setText(mAddressData.size() < 3 ? mAddress : mAddressData.get(0) + ", " + mAddressData.get(1) + ", " + mAddressData.get(2));
                    }
                });
            }
            return null;
        }
    }

    /**
     * Coordinates travel as strings in a table and are parsed back with Double.valueOf inside the
     * task.
     */
    private void doReverseGeocoding(double latitude, double longitude) {
        Hashtable<String, String> hash = new Hashtable<>();
        hash.put("lat", String.valueOf(latitude));
        hash.put("lng", String.valueOf(longitude));
        new ReverseGeocodingTask().execute(hash);
    }

    /**
     * Rebuilds mSelectedCategories from the list view's checked positions. Positions whose value
     * is false are skipped. If the category dialog was never opened or was cancelled, the list view
     * is null and the previous selection is left as is. An empty selection makes the label and the
     * update fall back to the vendor's stored categories.
     */
    private void getSelectedItemCounts() {
        if (mCategoryListView != null) {
            SparseBooleanArray checkedItems = mCategoryListView.getCheckedItemPositions();
            int checkedItemsCount = checkedItems.size();
            // Clearing before the rebuild keeps repeated calls from adding the same category
            // twice.
            if (mSelectedCategories.size() > 0) {
                mSelectedCategories.clear();
            }
            for (int i = 0; i < checkedItemsCount; i++) {
                int position = checkedItems.keyAt(i);
                // A position can stay in the array with a false value after being unchecked, so
                // the value is tested, not just the key.
                if (checkedItems.valueAt(i)) {
                    // Checked positions index the adapter built in the same dialog, so they map to
                    // that dialog's category list.
                    mSelectedCategories.add(mCategoryAdapter.getItem(position));
                }
            }
        }
    }

}
