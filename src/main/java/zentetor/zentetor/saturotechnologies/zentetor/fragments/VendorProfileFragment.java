/*
 * Shows a vendor's profile from the "vendor" parcelable in the fragment arguments and lets users
 * who are not sellers rate that vendor. onCreateView fills the views through initScreen and,
 * unless opened from the map, also asks the server for the data stored under my_id. When that data
 * arrives it is saved to shared preferences, read back and rendered again. The rate button opens a
 * dialog, and startRating posts the chosen value with the vendor's current totals; on success it
 * updates the total shown and the rating and count held in mMyDataClass. mOldRating and
 * mUserRating carry over between dialogs while the fragment lives.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class VendorProfileFragment extends Fragment {
	private Context mContext;
	private View mRootView;
	private MyDataClass mMyDataClass;
	/**
	 * When true, no server fetch is made and only the passed vendor is shown.
	 */
	private boolean mIsFromMap;
	/**
	 * Rating this user gave, loaded from the "user_rating" preference (0 when absent) each time
	 * initScreen runs, and set to the new value after a successful rating.
	 */
	private float mUserRating;
	/**
	 * Last value picked in the rating dialog on this screen; 0 means none yet, so the dialog falls
	 * back to mUserRating.
	 */
	private float mOldRating = 0f;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.vendor_profile, null);
		mContext = getActivity();
		// getArguments() must be set, or these calls throw a NullPointerException.
		mMyDataClass = getArguments().getParcelable("vendor");
		mIsFromMap = getArguments().getBoolean("is_from_map");
		// The screen is first filled from the argument at the next step, then filled again if this
		// fetch succeeds.
		if (!mIsFromMap && AppUtil.isNetworkAvailable(mContext))
			getUserData();
		initScreen(mMyDataClass);
		return mRootView;
	}

	public void initScreen(MyDataClass myDataClass) {
		mUserRating = SharedPreferencesUtil.getSharedPreferencesFloat(mContext, "user_rating", 0f);
		MyImageLoader.displayImage(mContext, myDataClass.getImage(), (ImageView) mRootView.findViewById(R.id.v_image), AppUtil.getMediumRoundedImageOptions(R.color.transparent_gray_color));
		((TextView) mRootView.findViewById(R.id.txt_v_name)).setText(myDataClass.getVendor_name());
		((TextView) mRootView.findViewById(R.id.txt_v_address)).setText(myDataClass.getCity() + "," + myDataClass.getZip_code());
		((TextView) mRootView.findViewById(R.id.txt_v_firm_name)).setText(myDataClass.getFirm_name());
		((TextView) mRootView.findViewById(R.id.txt_v_firm_address)).setText(myDataClass.getFirm_address());
		((TextView) mRootView.findViewById(R.id.txt_v_email)).setText(myDataClass.getEmail());
		((TextView) mRootView.findViewById(R.id.txt_v_firm_mobile)).setText(myDataClass.getPhone());
		((TextView) mRootView.findViewById(R.id.txt_v_local_address)).setText(myDataClass.getAddress());
		((TextView) mRootView.findViewById(R.id.txt_v_website)).setText(myDataClass.getWebsite());
		((TextView) mRootView.findViewById(R.id.start_time)).setText(myDataClass.getStart_time());
		((TextView) mRootView.findViewById(R.id.end_time)).setText(myDataClass.getEnd_time());
		((TextView) mRootView.findViewById(R.id.txt_v_business_days)).setText(myDataClass.getBusiness_days());
		((RatingBar) mRootView.findViewById(R.id.ratingbar)).setRating(myDataClass.getRating());
		// getUserType must not return null, since equals is called on it; sellers get the rate
		// button hidden, though it still gets its listener.
		if (AppUtil.getUserType(mContext).equals(mContext.getString(R.string.radio_seller)))
			mRootView.findViewById(R.id.rate).setVisibility(View.GONE);
		mRootView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRatingDialog();
			}
		});
	}

	private void openRatingDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate");
		dialog.setContentView(R.layout.dialog_rate);
		// Example: on first open with a stored rating of 3.5 the bar shows 3.5; after the user
		// picks 4 here, later opens show 4.
		if (mOldRating <= 0f)
			((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(mUserRating);
		else
			((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(mOldRating);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRating(dialog);
			}
		});
		dialog.show();
	}

	private void startRating(final Dialog dialog) {
		// Recorded before the request, so even after a failed request the dialog reopens at the
		// picked value.
		mOldRating = ((RatingBar) dialog.findViewById(R.id.ratingbar)).getRating();
		String user_type = AppUtil.getUserType(mContext);
		// Sent as "-1" when no id is stored.
		int user_id = SharedPreferencesUtil.getSharedPreferencesInt(mContext, "my_id", -1);
		int vendor_id = mMyDataClass.getVendor_id();
		MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
		multipartTypedOutput.addPart("user_type", new TypedString(user_type));
		multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(user_id)));
		multipartTypedOutput.addPart("vendor_id", new TypedString(Integer.toString(vendor_id)));
		multipartTypedOutput.addPart("new_rating", new TypedString(Float.toString(mOldRating)));
		// Totals are sent only when positive; a zero rating or count leaves its part out.
		if (mMyDataClass.getRating() > 0f)
			multipartTypedOutput.addPart("total_rating", new TypedString(Float.toString(mMyDataClass.getRating())));
		// Float.toString prints the count with a decimal, so a count of 3 goes out as "3.0".
		if (mMyDataClass.getRating_count() > 0f)
			multipartTypedOutput.addPart("total_count", new TypedString(Float.toString(mMyDataClass.getRating_count())));
		// Dismissed in both callbacks before any other dialog is shown.
		final Dialog progressDialog = ProgressDialog.show(mContext, "Please Wait");
		RestClient.getmSspApi(mContext).rate(multipartTypedOutput, new RestCallback<Response>() {
			@Override
			public void failure(String restErrors, boolean networkError) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogUtil.showErrorDialog(mContext, "", "Some unknown error");
			}

			@Override
			public void success(final Response response, retrofit.client.Response clientResponse) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				// response.success must be non-null; anything other than the exact "success" goes
				// to the error branch.
				if (response.success.equals("success")) {
					// the next rating from this screen sends the totals this one made
					if (mUserRating <= 0f)
						mMyDataClass.setRating_count(mMyDataClass.getRating_count() + 1);
					// After this, a further success on this screen no longer raises the count.
					// Example: count 5 with no earlier user rating becomes 6; rating again keeps
					// 6.
					mUserRating = mOldRating;
					// A non-numeric new_total_rating throws NumberFormatException here.
					mMyDataClass.setRating(Float.parseFloat(response.new_total_rating));
					// The rating dialog stays open behind this message; pressing OK updates the
					// main rating bar and then closes both.
					DialogUtil.showOkDialog(mContext, "", response.message, false, new DialogUtil.OkListener() {
						@Override
						public void onOkClick(DialogInterface dialogInterface) {
							dialogInterface.dismiss();
							((RatingBar) mRootView.findViewById(R.id.ratingbar)).setRating(Float.parseFloat(response.new_total_rating));
							dialog.dismiss();
						}
					});
				} else {
					// On a non-success reply the rating dialog closes, while the failure callback
					// above leaves it open.
					dialog.dismiss();
					DialogUtil.showErrorDialog(mContext, "", response.message);
				}
			}
		});
	}

	private void getUserData() {
		MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
		// User type is always sent as "Vendor", whatever the stored user type is.
		multipartTypedOutput.addPart("user_type", new TypedString("Vendor"));
		multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(SharedPreferencesUtil.getSharedPreferencesInt(mContext, "my_id", -1))));
		RestClient.getmSspApi(mContext).mydata(multipartTypedOutput, new RestCallback<MyDataClass>() {
			@Override
			public void failure(String restErrors, boolean networkError) {
				DialogUtil.showErrorDialog(mContext, "", "Some unknown error, please check internet connection");
			}

			@Override
			public void success(MyDataClass myDataClass, retrofit.client.Response response) {
				if (myDataClass != null) {
					SharedPreferencesUtil.saveUser(mContext, myDataClass.getUser_id(), myDataClass.getVendor_id(), myDataClass.getEmail(), myDataClass.getVendor_name(), myDataClass.getFirm_name(), myDataClass.getPhone(),
							myDataClass.getImage(), myDataClass.getLatitude(), myDataClass.getLongitude(), myDataClass.getFirm_address(), myDataClass.getFirst_name(), myDataClass.getSurname(), myDataClass.getIs_active(), myDataClass.getZip_code(),
							myDataClass.getZone(), myDataClass.getCity(), myDataClass.getCountry(), myDataClass.getPassword(), myDataClass.getUser_type(), myDataClass.getCategory_id(), myDataClass.getAddress(), myDataClass.getWebsite(),
							myDataClass.getBusiness_days(), myDataClass.getStart_time(), myDataClass.getEnd_time(), myDataClass.getIs_closed(),myDataClass.getRating(),myDataClass.getRating_count());
					// Overwrites the "password" key with AppUtil.hashPassword of the fetched
					// password, after saveUser has been given the raw value.
					SharedPreferencesUtil.putSharedPreferencesString(mContext, "password", AppUtil.hashPassword(myDataClass.getPassword()));
					// my_id now holds the vendor id, so later requests that read my_id, such as
					// USER_ID in startRating and the next fetch, send that id.
					SharedPreferencesUtil.putSharedPreferencesInt(mContext, "my_id", myDataClass.getVendor_id());
					// The screen is redrawn from the object rebuilt out of preferences, replacing
					// the argument passed in.
					mMyDataClass = SharedPreferencesUtil.getUser(mContext);
					initScreen(mMyDataClass);
				} else
					DialogUtil.showErrorDialog(mContext, "", "Error to load profile");
			}
		});
	}
}
