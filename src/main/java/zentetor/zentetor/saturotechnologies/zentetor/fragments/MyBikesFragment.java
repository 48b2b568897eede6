/*
 * Shows bikes in a grid, either a vendor's bikes when opened from the map with is_from_map set, or
 * the current user's own bikes under the stored "my_id". onCreateView only inflates the layout.
 * onResume starts a fetch each time the fragment resumes and the network is available, so the list
 * is reloaded whenever the screen returns. A successful fetch builds a BikeAdapter whose delete
 * callback posts a delete request and, once the server confirms, drops that bike from the shared
 * list.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.adapter.BikeAdapter;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ExpandableHeightGridView;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class MyBikesFragment extends Fragment {

	private View mRootView;
	/**
	 * Kept as a string because it is sent as form text. In the map case it is replaced by the
	 * "temp_category_id" preference.
	 */
	private String mCategoryId;
	private Context mContext;
	/**
	 * The success callback casts the returned list to ArrayList, so the REST layer must hand back
	 * an ArrayList or a ClassCastException follows.
	 */
	private ArrayList<Bike> mBIkes;
	private BikeAdapter mBikeAdapter;
	private boolean mIsFromMap = false;
	/**
	 * Stays null for the user's own bikes and is passed to the adapter either way.
	 */
	private MyDataClass mVendor = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.my_bikes, null);
		mCategoryId = getArguments().getString("category_id");
		mContext = getActivity();
		return mRootView;
	}

	private void getBikes() {
		// Arguments are read again on every fetch, since getBikes runs on each onResume.
		mIsFromMap = getArguments().getBoolean("is_from_map");
		visible();
		int vendor_id;
		int subcategory_id = 0;
		if (mIsFromMap) {
			mVendor = getArguments().getParcelable("vendor");
			vendor_id = mVendor.getVendor_id();
			// Written by MapFragment before it opens the vendor profile; the value is -1 if that
			// preference was never stored.
			mCategoryId = Integer.toString(SharedPreferencesUtil
					.getSharedPreferencesInt(mContext,
							"temp_category_id", -1));
			subcategory_id = getArguments().getInt("sub_category_id");
		} else
			vendor_id = SharedPreferencesUtil.getSharedPreferencesInt(mContext,
					"my_id", -1);
		MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
		multipartTypedOutput.addPart("my_id", new TypedString(
				Integer.toString(vendor_id)));
		multipartTypedOutput.addPart("category_id", new TypedString(
				mCategoryId));
		// Only a positive subcategory is sent, so the own-bikes path, which leaves 0, never sends
		// "sub_category_id".
		if (subcategory_id > 0)
			multipartTypedOutput.addPart("sub_category_id",
					new TypedString(Integer.toString(subcategory_id)));
		// Sellers send "-1" for bike_running and every other user type sends "0".
		if (AppUtil.getUserType(mContext).equals(
				mContext.getString(R.string.radio_seller)))
			multipartTypedOutput.addPart("bike_running", new TypedString("-1"));
		else
			multipartTypedOutput.addPart("bike_running", new TypedString(
					Integer.toString(0)));

		RestClient.getmSspApi(mContext).getBikes(multipartTypedOutput,
				new RestCallback<List<Bike>>() {

					@Override
					public void failure(String restErrors, boolean networkError) {
						invisible();
						DialogUtil.showErrorDialog(mContext, "",
								"Some unknown error, please check internet connection");
					}

					@Override
					public void success(List<Bike> bikes, Response response) {
						invisible();
						mBIkes = (ArrayList<Bike>) bikes;
						initList();
					}
				});
	}

	private void initList() {
		// A null list shows the no-content view; an empty non-null list still shows the grid, with
		// no cells.
		if (mBIkes != null) {
			mRootView.findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.no_content).setVisibility(View.GONE);
			ExpandableHeightGridView gridView = (ExpandableHeightGridView) mRootView
					.findViewById(R.id.grid_view);
			gridView.setExpanded(true);
			// The delete listener goes to the adapter, so delete actions in grid cells come back
			// to deleteBike.
			mBikeAdapter = new BikeAdapter(mContext, mBIkes, mVendor,
					mDeleteBikeListener);
			gridView.setAdapter(mBikeAdapter);
		} else {
			mRootView.findViewById(R.id.grid_view).setVisibility(View.GONE);
			mRootView.findViewById(R.id.no_content).setVisibility(View.VISIBLE);
		}// end of else
	}// end of init

	private BikeAdapter.DeleteBikeListener mDeleteBikeListener = new BikeAdapter.DeleteBikeListener() {

		@Override
		public void onDelete(Bike bike) {
			deleteBike(bike);
		}
	};

	private void deleteBike(final Bike bike) {
		final Dialog dialog = ProgressDialog.show(mContext,
				"Deleting please wait...");
		MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
		multipartTypedOutput.addPart("item_id", new TypedString(
				Integer.toString(bike.getId())));
		multipartTypedOutput.addPart("cat_type", new TypedString(
				"bike"));
		RestClient.getmSspApi(mContext).deleteItem(multipartTypedOutput,
				new RestCallback<zentetor.zentetor.saturotechnologies.zentetor.model.Response>() {
					@Override
					public void failure(String restErrors, boolean networkError) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						DialogUtil.showErrorDialog(mContext, "",
								"Some unknown error");
					}

					@Override
					public void success(zentetor.zentetor.saturotechnologies.zentetor.model.Response response,
							Response clientResponse) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						// Only the exact text "success" counts as deleted. The bike is then
						// removed from mBIkes locally, without a new fetch, and the adapter is
						// told to redraw.
						if (response.success.equals("success")) {
							DialogUtil
									.showErrorDialog(
											mContext,
											"Deleted Successfully",
											"One bike removed successfully from your profile.");
							mBIkes.remove(bike);
							mBikeAdapter.notifyDataSetChanged();
						} else {
							DialogUtil.showErrorDialog(mContext, "Error",
									"Some error occuring on server, try it later");
						}// end of else
					}
				});

	}

	/**
	 * Hides both the grid and the no-content view while loading. invisible only restores the grid,
	 * and initList then decides which view shows.
	 */
	private void visible() {
		mRootView.findViewById(R.id.grid_view).setVisibility(View.GONE);
		mRootView.findViewById(R.id.bikes_loading).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.no_content).setVisibility(View.GONE);
	}

	private void invisible() {
		mRootView.findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.bikes_loading).setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without network the fetch is skipped and only the no-internet message appears; the views
		// keep their current state.
		if (AppUtil.isNetworkAvailable(mContext))
			getBikes();
		else
			DialogUtil.showErrorDialog(mContext, "",
					mContext.getString(R.string.no_internet));
	}
}
