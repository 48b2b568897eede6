/*
 * Collects the second page of sign-up details, either personal fields for a plain user or business
 * fields for a vendor, and posts them with the email, password and user type passed in by the
 * previous screen. On start it shows a progress dialog, loads or fetches categories, then builds
 * the form and requests the device location; the location is reverse geocoded in the background
 * into a comma-separated address. The address, coordinates, chosen times, categories and cropped
 * photo are kept in fields until register() validates them and sends one multipart request. On
 * success the returned user is saved to shared preferences and the main screen opens.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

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
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyLocation;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class RegisterNextActivity extends AppCompatActivity {



	/**
	 * Request codes that onActivityResult uses to tell the image chooser result from the map
	 * screen result; the crop result arrives under Crop.REQUEST_CROP instead.
	 */
	private static final int IMAGE_CHOOSER = 300;
	private static final int MAP_RESPONSE = 400;

	/**
	 * Full address string, filled either by ReverseGeocodingTask or by the map screen result;
	 * vendor registration cannot proceed while it is null, and it is sent as firm_address.
	 */
	private String mAddress;
	private double mLat;
	private double mLng;
	private String mEmail;
	private String mPassword;
	/**
	 * Path of the profile image; first the chosen file, then replaced by the cropped copy once
	 * cropping succeeds.
	 */
	private String mMainImage;
	private MyLocation mMyLocation;
	private Dialog mDialog;
	private Location mLocation;
	/**
	 * Static so the static TimePickerFragment can reach them through updateTime; mSelectedTextView
	 * and mPos must be set by a click handler before the picker opens, and mPos 1 means start time
	 * and 2 means end time.
	 */
	private static String mStartTime;
	private static String mEndTime;
	private static TextView mSelectedTextView;
	private static int mPos;
	private String mUserType;
	/**
	 * The comma-separated parts of mAddress; register() reads them from the end as country, zip
	 * code, city and zone.
	 */
	private List<String> mAddressData;
	/**
	 * Refilled from the checked rows of the category list each time getSelectedItemCounts runs.
	 */
	private List<Category> mSelectedCategories = new ArrayList<>();
	private CategoryAdapter mCategoryAdapter;
	private ListView mCategoryListView;
	private List<Category> mCategories = new ArrayList<>();
	private HashMap<String, Integer> mCategorylist;
	private HttpRetriver mHttpRetriever;
	/**
	 * Stays false until the address field is tapped; only then does the reverse geocoding task
	 * write its result into the two address fields.
	 */
	private boolean mIsShowAddress = false;
	/**
	 * Static reference to the running instance, assigned in onCreate.
	 */
	public static Activity mRegisteration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		overridePendingTransition(R.anim.enter_right, R.anim.exit_to_left);
		// Email, password and user type come from the launching intent; mUserType must not be null
		// because initScreen and register call equals on it.
		mEmail = this.getIntent().getStringExtra("email");
		mPassword = this.getIntent().getStringExtra("password");
		mUserType = this.getIntent().getStringExtra("user_type");
		getLocation();
		initToolBar();
		mRegisteration = this;
	}

	/**
	 * Shows the progress dialog, makes sure categories exist before the form is built, then asks
	 * for the device location. If the local category list is empty, initScreen runs only after
	 * getCategory's server call succeeds; otherwise it runs at once.
	 */
	private void getLocation() {
		mDialog = ProgressDialog.show(this, "Fetching location...");
		mCategorylist = Category.getAllCategoryList(RegisterNextActivity.this);
		if(mCategorylist.size() <= 0) {
			getCategory();
		} else {
			initScreen();
		}
		mHttpRetriever = new HttpRetriver();
		mMyLocation = new MyLocation(this, new MyLocation.LocationResult() {
			@Override
			public void gotLocation(final Location location) {
				if(location != null) {
					if (mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					mLat = location.getLatitude();
					mLng = location.getLongitude();
					mLocation = location;
					SharedPreferencesUtil.putSharedPreferencesString(RegisterNextActivity.this, "lat", String.valueOf(location.getLatitude()));
					SharedPreferencesUtil.putSharedPreferencesString(RegisterNextActivity.this, "lng", String.valueOf(location.getLongitude()));
					doReverseGeocoding(location.getLatitude(), location.getLongitude());

				} else {
					if (mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					DialogUtil.showErrorDialog(RegisterNextActivity.this, "", "Error to fetching location");
				}
			}
		});
		mMyLocation.getLocation(30000);
	}

	private void initToolBar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setTitle("Register");
		toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
	}

	/**
	 * Shows the user section or the vendor section depending on the user type and wires every tap
	 * target. The start and end time handlers set the shared static target view and position
	 * before opening the picker, which is how updateTime knows which field to fill.
	 */
	private void initScreen() {
		if(mUserType.equals(getString(R.string.radio_user))){
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linear_layout_1);
			linearLayout.setVisibility(View.VISIBLE);

		} else {
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linear_layout_2);
			linearLayout.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.image_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageChooserActivity();
			}
		});

		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		findViewById(R.id.category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryDialog();
			}
		});

		findViewById(R.id.start_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedTextView = (TextView)findViewById(R.id.start_time);
				mPos = 1;
				showDatePickerDialog();
			}
		});

		findViewById(R.id.end_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedTextView = (TextView)findViewById(R.id.end_time);
				mPos = 2;
				showDatePickerDialog();
			}
		});

		findViewById(R.id.edit_vendor_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag first lets the reverse geocoding started by the dialog write
				// its result back into both address fields.
				mIsShowAddress = true;
				showAddressDialog();
			}
		});

		findViewById(R.id.edit_vendor_firm_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen gets the current location, which may still be null if no fix or
				// geocode has arrived; its result is handled under MAP_RESPONSE.
				Intent intent = new Intent(RegisterNextActivity.this, MapAddressActivity.class);
				intent.putExtra("location", mLocation);
				startActivityForResult(intent, MAP_RESPONSE);
			}
		});
	}

	/**
	 * Lets the vendor type an address and turns it into coordinates with the platform Geocoder,
	 * asking for at most 5 matches. The first match that has both latitude and longitude updates
	 * mLocation, mLat and mLng, and its coordinates are reverse geocoded to refresh mAddress; if
	 * nothing matches, the old values stay. The dialog closes after OK in every case, including
	 * when no Geocoder is present or the text is empty.
	 */
	private void showAddressDialog() {
		final String temp_addr = ((TextView)findViewById(R.id.edit_vendor_address)).getText().toString();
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
				if (Geocoder.isPresent()) {
					try {
						String location = ((EditText)dialog.findViewById(R.id.address)).getText().toString();
						if (!TextUtils.isEmpty(location)) {
							Geocoder gc = new Geocoder(RegisterNextActivity.this);
							List<Address> addresses = gc.getFromLocationName(location, 5); // get the found Address Objects

							List<LatLng> ll = new ArrayList<LatLng>(addresses.size()); // A list to save the coordinates if they are available
							for (Address a : addresses) {
								if (a.hasLatitude() && a.hasLongitude()) {
									ll.add(new LatLng(a.getLatitude(), a.getLongitude()));
								}
							}
							if (ll.size() > 0){
								if (mLocation == null) {
									// A location with no provider name is created only when no fix
									// has arrived yet, so later code can set coordinates on it.
									mLocation = new Location("");
								}
								mLocation.setLatitude(ll.get(0).latitude);
								mLocation.setLongitude(ll.get(0).longitude);
								mLat = ll.get(0).latitude;
								mLng = ll.get(0).longitude;
								doReverseGeocoding(ll.get(0).latitude, ll.get(0).longitude);
							}
						}
					} catch (IOException ex) {
						DialogUtil.showErrorDialog(RegisterNextActivity.this, "", getString(R.string.error));
					}
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Builds a fresh category list from stored categories each time it opens and keeps a reference
	 * to that list view, so getSelectedItemCounts reads the checks from the most recently opened
	 * dialog. OK copies the checked rows into mSelectedCategories and shows their count on the
	 * category field.
	 */
	private void showCategoryDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_category);
		dialog.setCancelable(false);
		mCategoryListView = (ListView) dialog.findViewById(R.id.myListView);
		mCategories = Category.getAllCategories(this);
		mCategoryAdapter = new CategoryAdapter(this, R.layout.row_checkable, (ArrayList<Category>) mCategories);
		mCategoryListView.setAdapter(mCategoryAdapter);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSelectedItemCounts();
				((TextView)findViewById(R.id.category)).setText("Selected categories" + " : " + mSelectedCategories.size());
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Despite its name, opens the time picker fragment; the picked time is delivered to
	 * updateTime.
	 */
	public void showDatePickerDialog() {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_register_next, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean result = false;
		// The menu action runs the same registration as the on-screen button.
		if (item.getItemId() == R.id.menu_register) {
			register();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Reads all fields, adds the common parts (email, password, coordinates, address pieces,
	 * optional image), then validates only the section for the current user type, stopping at the
	 * first failing field with an inline error or dialog. Only when every check passes does it
	 * show a progress dialog and send the request.
	 */
	private void register() {
		String firstname = ((EditText)findViewById(R.id.edit_name)).getText().toString();
		String surname = ((EditText)findViewById(R.id.edit_sur_name)).getText().toString();
		String mobile = ((EditText)findViewById(R.id.edit_phone)).getText().toString();
		String vendor_name = ((EditText)findViewById(R.id.edit_vendor_name)).getText().toString();
		String website = ((EditText)findViewById(R.id.edit_vendor_website)).getText().toString();
		String vendor_firm_name = ((EditText)findViewById(R.id.edit_vendor_firm_name)).getText().toString();
		String vendor_phone = ((EditText)findViewById(R.id.edit_vendor_phone)).getText().toString();
		String vendor_address = ((TextView)findViewById(R.id.edit_vendor_address)).getText().toString();
		MultipartTypedOutput params = new MultipartTypedOutput();
		params.addPart("email", new TypedString(mEmail));
		params.addPart("password", new TypedString(mPassword));
		params.addPart("lat", new TypedString(Double.toString(mLat)));
		params.addPart("lng", new TypedString(Double.toString(mLng)));
		// Address pieces are taken from the end of the split list. For five parts a,b,c,d,e this
		// sends country e, zip_code d, city c, zone b; with three parts zone is left out, with two
		// only country and zip_code are sent, and with one nothing is sent.
		if(mAddressData != null && mAddressData.size() > 0) {
			if(mAddressData.size() >= 4) {
				params.addPart("country", new TypedString(mAddressData.get(mAddressData.size() - 1)));
				params.addPart("zip_code", new TypedString(mAddressData.get(mAddressData.size() - 2)));
				params.addPart("city", new TypedString(mAddressData.get(mAddressData.size() - 3)));
				params.addPart("zone", new TypedString(mAddressData.get(mAddressData.size() - 4)));
			} else if(mAddressData.size() >= 3) {
				params.addPart("country", new TypedString(mAddressData.get(mAddressData.size() - 1)));
				params.addPart("zip_code", new TypedString(mAddressData.get(mAddressData.size() - 2)));
				params.addPart("city", new TypedString(mAddressData.get(mAddressData.size() - 3)));
			} else if(mAddressData.size() >= 2) {
				params.addPart("country", new TypedString(mAddressData.get(mAddressData.size() - 1)));
				params.addPart("zip_code", new TypedString(mAddressData.get(mAddressData.size() - 2)));
			}

		}


		if(mMainImage != null) {
			params.addPart("image", new TypedFile("image/jpg", new File(mMainImage)));
		}
		if(mUserType.equals(getString(R.string.radio_user))) {
			if (TextUtils.isEmpty(firstname)) {
				((EditText)findViewById(R.id.edit_name)).setError("Please enter first name");
				return;
			}
			// An all-digit name is rejected only when longer than two characters, so "123" fails
			// while "12" or "a1" passes; the same rule is used for surname, vendor name and
			// business name.
			if(firstname.matches("[0-9]+") && firstname.length() > 2) {
				((EditText)findViewById(R.id.edit_name)).setError("First name should contain letters");
				return;
			}

			if (TextUtils.isEmpty(surname)) {
				((EditText)findViewById(R.id.edit_sur_name)).setError("Please enter surname name");
				return;
			}
			if(surname.matches("[0-9]+") && surname.length() > 2) {
				((EditText)findViewById(R.id.edit_sur_name)).setError("Surname should contain letters");
				return;
			}
			if (TextUtils.isEmpty(mobile)) {
				((EditText) findViewById(R.id.edit_phone)).setError("Please enter mobile number");
				return;
			}
			// Accepted phone length is 10 to 13 characters inclusive; 9 or fewer, or 14 or more,
			// is rejected.
			if (mobile.length() <= 9 || mobile.length() > 13) {
				((EditText) findViewById(R.id.edit_phone)).setError("Invalid phone number");
				return;
			}

			params.addPart("user_type", new TypedString(mUserType));
			params.addPart("first_name", new TypedString(firstname));
			params.addPart("sur_name", new TypedString(surname));
			params.addPart("mobile", new TypedString(mobile));
		} else {
			// Refreshes the selection from the list view before checking it; if the category
			// dialog was never opened the list view is null, the selection stays empty and
			// registration stops here.
			getSelectedItemCounts();
			if (mSelectedCategories.size() == 0) {
				DialogUtil.showErrorDialog(this, "", "Please select category");
				return;
			}
			if (TextUtils.isEmpty(vendor_name)) {
				((EditText)findViewById(R.id.edit_vendor_name)).setError("Please enter full name");
				return;
			}
			if(vendor_name.matches("[0-9]+") && vendor_name.length() > 2) {
				((EditText)findViewById(R.id.edit_vendor_name)).setError("Full name should contain letters");
				return;
			}
			if (TextUtils.isEmpty(vendor_firm_name)) {
				((EditText)findViewById(R.id.edit_vendor_firm_name)).setError("Please enter business name");
				return;
			}
			if(vendor_firm_name.matches("[0-9]+") && vendor_firm_name.length() > 2) {
				((EditText)findViewById(R.id.edit_vendor_firm_name)).setError("business name should contain letters");
				return;
			}

			if (TextUtils.isEmpty(vendor_phone)) {
				((EditText)findViewById(R.id.edit_vendor_phone)).setError("Please enter mobile number");
				return;
			}
			if (vendor_phone.length() <= 9 || vendor_phone.length() > 13) {
				((EditText)findViewById(R.id.edit_vendor_phone)).setError("Invalid phone number");
				return;
			}
			if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
				DialogUtil.showErrorDialog(this, "", "Please select start time - end time");
				return;
			}
			Spinner spinner = (Spinner) findViewById(R.id.vendor_day_spinner);

			// Position 0 of the business day spinner counts as no selection.
			if (spinner.getSelectedItemPosition() == 0) {
				DialogUtil.showErrorDialog(this, "", "Please select business days");
				return;
			}
			// Both the visible address text and mAddress are required, so a vendor must have a
			// geocoded or map-chosen address, not just typed text.
			if (TextUtils.isEmpty(vendor_address) || mAddress == null) {
				DialogUtil.showErrorDialog(this, "", "Please select address");
				return;
			}
			params.addPart("user_type", new TypedString(mUserType));
			params.addPart("full_name", new TypedString(vendor_name));
			params.addPart("firm_name", new TypedString(vendor_firm_name));
			params.addPart("firm_address", new TypedString(mAddress));
			params.addPart("address", new TypedString(vendor_address));
			params.addPart("mobile", new TypedString(vendor_phone));
			params.addPart("start_time", new TypedString(mStartTime));
			params.addPart("end_time", new TypedString(mEndTime));
			params.addPart("website", new TypedString(website));
			params.addPart("business_days", new TypedString((String) spinner.getSelectedItem()));
			// Builds a comma list with a trailing comma: category ids 3 and 7 become "3,7,".
			String selectes_categories = null;
			for(Category temp : mSelectedCategories) {
				if (selectes_categories != null){
					selectes_categories += Integer.toString(temp.getCategory_id()) + ",";
				} else {
					selectes_categories = Integer.toString(temp.getCategory_id()) + ",";
				}
			}
			params.addPart("category_id", new TypedString(selectes_categories));
		}

		final Dialog dialog = ProgressDialog.show(this, "Please wait...");
		RestClient.getmSspApi(this).registerUser(params, new RestCallback<RegisterWrapper>() {
			@Override
			public void failure(String restErrors, boolean networkError) {
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				DialogUtil.showErrorDialog(RegisterNextActivity.this, "", "Unknown error! try again");
			}

			@Override
			public void success(final RegisterWrapper registerWrapper, Response response) {
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				if (registerWrapper != null) {
					final MyDataClass myDataClass = registerWrapper.user;
					if (myDataClass != null) {
						SharedPreferencesUtil.saveUser(RegisterNextActivity.this,
								myDataClass.getUser_id(),
								myDataClass.getVendor_id(),
								myDataClass.getEmail(),
								myDataClass.getVendor_name(),
								myDataClass.getFirm_name(),
								myDataClass.getPhone(),
								myDataClass.getImage(),
								myDataClass.getLatitude(),
								myDataClass.getLongitude(),
								myDataClass.getFirm_address(),
								myDataClass.getFirst_name(),
								myDataClass.getSurname(),
								myDataClass.getIs_active(),
								myDataClass.getZip_code(),
								myDataClass.getZone(),
								myDataClass.getCity(),
								myDataClass.getCountry(),
								myDataClass.getPassword(),
								myDataClass.getUser_type(),
								myDataClass.getCategory_id(),
								myDataClass.getAddress(),
								myDataClass.getWebsite(),
								myDataClass.getBusiness_days(),
								myDataClass.getStart_time(),
								myDataClass.getEnd_time(),
								myDataClass.getIs_closed(),
								myDataClass.getRating(),
								myDataClass.getRating_count());
						SharedPreferencesUtil.putSharedPreferencesString(RegisterNextActivity.this, "password", AppUtil.hashPassword(myDataClass.getPassword()));
						if (mUserType.equals(getString(R.string.radio_user))) {
							SharedPreferencesUtil.putSharedPreferencesInt(RegisterNextActivity.this, "my_id", myDataClass.getUser_id());
						} else {
							SharedPreferencesUtil.putSharedPreferencesInt(RegisterNextActivity.this, "my_id", myDataClass.getVendor_id());
							SharedPreferencesUtil.putSharedPreferencesString(RegisterNextActivity.this, "category_id", myDataClass.getCategory_id());
							VendorCategory.setVendorCategories(RegisterNextActivity.this, registerWrapper.vendor_categories());
						}
						DialogUtil.showOkDialog(RegisterNextActivity.this, "", "Successfully registered", false, new DialogUtil.OkListener() {
							@Override
							public void onOkClick(DialogInterface dialogInterface) {
								// Opening the main screen and finishing here happens only after
								// the success dialog is acknowledged.
								Intent intent = new Intent(RegisterNextActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
					} else {
						DialogUtil.showErrorDialog(RegisterNextActivity.this, "", registerWrapper.message);
					}
				}
			}
		});
	}

	private void showImageChooserActivity() {
		Intent intent = new Intent(RegisterNextActivity.this, ImageChooserActivity.class);
		startActivityForResult(intent, IMAGE_CHOOSER);
	}

	/**
	 * Besides the default back handling, reopens the first registration screen with the same email
	 * and password and a country flag set to true.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_right, R.anim.exit_to_left);
		Intent intent = new Intent(RegisterNextActivity.this, RegisterActivity.class);
		intent.putExtra("email", mEmail);
		intent.putExtra("password", mPassword);
		intent.putExtra("country", true);
		startActivity(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case IMAGE_CHOOSER:
				if (resultCode == RESULT_OK){
					// The chosen path is kept immediately and then handed to the cropper; if
					// cropping is cancelled this uncropped path is what register() uploads.
					mMainImage = data.getStringExtra("intent_image_banner_path");
					if(mMainImage != null) {
						beginCrop(Uri.fromFile(new File(mMainImage)));
					} else {
						DialogUtil.showErrorDialog(RegisterNextActivity.this, "Error", "Image loading error");
					}
				}
				break;

			case Crop.REQUEST_CROP:
				handleCrop(resultCode, data);
				break;

			case MAP_RESPONSE:
				if (resultCode == RESULT_OK){
					// Coordinates and address are read back from shared preferences under lat, lng
					// and address; lat and lng must be present, because Double.parseDouble cannot
					// parse the null default.
					mLat = Double.parseDouble(SharedPreferencesUtil.getSharedPreferencesString(this, "lat", null));
					mLng = Double.parseDouble(SharedPreferencesUtil.getSharedPreferencesString(this, "lng", null));
					mAddress = SharedPreferencesUtil.getSharedPreferencesString(this, "address", null);
					if (mLocation == null) {
						mLocation = new Location("");
					}
					mLocation.setLatitude(mLat);
					mLocation.setLongitude(mLng);
					if (mAddress != null) {
						// The vendor address field shows only the first three comma parts, joined
						// with ", ", while the firm address field shows the whole string.
						mAddressData = Arrays.asList(mAddress.split(","));
						((TextView)findViewById(R.id.edit_vendor_address)).setText(TextUtils.join(", ", mAddressData.subList(0, Math.min(3, mAddressData.size()))));
					}
					((TextView)findViewById(R.id.edit_vendor_firm_address)).setText(mAddress);
					DialogUtil.showOkDialog(RegisterNextActivity.this, "", "Your map location will decide you to display on the map when user will search you, so find your right location", false, new DialogUtil.OkListener() {
						@Override
						public void onOkClick(DialogInterface dialogInterface) {
							dialogInterface.dismiss();
						}
					});
				}
				break;
		}
	}

	/**
	 * Crops to a square into a new file in the cache directory named by a random UUID, so each
	 * crop gets its own file; the cropper reports back through onActivityResult with
	 * Crop.REQUEST_CROP.
	 */
	private void beginCrop(Uri source) {
		String imageName = UUID.randomUUID()
				.toString();
		Uri destination = Uri.fromFile(new File(getCacheDir(), imageName));

		Crop.of(source, destination).asSquare().start(this);
	}

	/**
	 * On success the cropped image is shown and its path replaces mMainImage; a crop error shows
	 * the library's message, and a cancel leaves everything as it was.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			ImageView imageView = (ImageView) findViewById(R.id.image_user);
			imageView.setImageBitmap(null);
			imageView.setImageURI(Crop.getOutput(result));
			mMainImage = Crop.getOutput(result).getPath();
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Packs the coordinates as strings into a table because the AsyncTask takes its input as a
	 * varargs parameter; the task reads only the first table.
	 */
	private void doReverseGeocoding(double latitude, double longitude) {

		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("lat", String.valueOf(latitude));
		hash.put("lng", String.valueOf(longitude));
		new ReverseGeocodingTask().execute(hash);
	}

	/**
	 * Runs the address lookup off the main thread, storing mAddress and its split parts, and
	 * closes the location progress dialog. Field text is written through runOnUiThread, and only
	 * when the address dialog has been used.
	 */
	private class ReverseGeocodingTask extends AsyncTask<Hashtable<String, String>, Void, Void> {

		@Override
		protected Void doInBackground(Hashtable<String, String>... params) {

			Hashtable<String, String> ht = params[0];
			mAddress = AppUtil.getAddressFromGPSData(Double.valueOf(ht.get("lat")), Double.valueOf(ht.get("lng")), mHttpRetriever);
			if (RegisterNextActivity.this.mDialog != null && RegisterNextActivity.this.mDialog.isShowing()){
				RegisterNextActivity.this.mDialog.dismiss();
			}
			if (mAddress != null) {
				mAddressData = Arrays.asList(mAddress.split(","));
			}
			if(mIsShowAddress) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TextView)findViewById(R.id.edit_vendor_firm_address)).setText(mAddress);
						((TextView)findViewById(R.id.edit_vendor_address)).setText(mAddress);
					}
				});
			}
			return null;
		}
	}

	/**
	 * Fetches categories from the server, saves each one locally, then reloads the local list and
	 * builds the form. A failed call shows the error and never calls initScreen, so the form's tap
	 * handlers stay unwired.
	 */
	private void getCategory() {
		RestClient.getmSspApi(this).getCategories(new RestCallback<List<Category>>() {
			@Override
			public void failure(String restErrors, boolean networkError) {
				DialogUtil.showErrorDialog(RegisterNextActivity.this, "", restErrors);
			}

			@Override
			public void success(List<Category> categorys, Response response) {
				if (categorys != null && categorys.size() > 0) {
					for (Category category : categorys) {
						category.createOrUpdate(RegisterNextActivity.this);
					}
				}
				mCategorylist = Category.getAllCategoryList(RegisterNextActivity.this);
				initScreen();
			}
		});
	}

	/**
	 * Shape of the registration response: the created user, the vendor's categories, and a message
	 * used when no user is returned.
	 */
	public static class RegisterWrapper {
		public MyDataClass user;
		public List<VendorCategory> vendor_categories;
		public String message;
		public List<VendorCategory> vendor_categories() {
			return vendor_categories;
		}
	}

	/**
	 * Opens at the current hour and minute, in 24-hour mode when the device uses it; the chosen
	 * time goes to the outer class's static updateTime.
	 */
	public static class TimePickerFragment extends DialogFragment
			implements TimePickerDialog.OnTimeSetListener{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			return new TimePickerDialog(getActivity(), this, hour, minute,
					DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			updateTime(hourOfDay,minute);
		}
	}

	/**
	 * Turns a 24-hour time into 12-hour text and stores it as the start or end time according to
	 * mPos. For example 0:05 gives "12:05 AM", 9:45 gives "9:45 AM", 12:30 gives "12:30 PM" and
	 * 15:07 gives "3:07 PM".
	 */
	private static void updateTime(int hours, int mins) {

		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12){
			timeSet = "PM";
		}else{
			timeSet = "AM";
		}


		String minutes = "";
		// Minutes below 10 get a leading zero, so 7 becomes "07"; hours are not padded.
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':')
				.append(minutes).append(" ").append(timeSet).toString();
		mSelectedTextView.setText(aTime);
		if (mPos == 1) {
			mStartTime = aTime;
		} else if (mPos == 2) {
			mEndTime = aTime;
		}
	}

	/**
	 * Rebuilds mSelectedCategories from the checked positions of the current list view. The sparse
	 * array can hold positions that were unchecked, so only entries whose value is true are added,
	 * looked up by position in the adapter.
	 */
	private void getSelectedItemCounts() {
		if(mCategoryListView != null) {

			SparseBooleanArray checkedItems = mCategoryListView.getCheckedItemPositions();
			int checkedItemsCount = checkedItems.size();

			if(mSelectedCategories.size() > 0) {
				mSelectedCategories.clear();
			}

			for(int i=0;i<checkedItemsCount;i++){
				int position = checkedItems.keyAt(i);
				if(checkedItems.valueAt(i)){
					mSelectedCategories.add(mCategoryAdapter.getItem(position));
				}
			}
		}
	}
}
