/*
 * Shows bike vendors as markers on a map around the user's position, filtered by category,
 * subcategory, distance in km and price. onCreateView reads stored coordinates and filters, adds a
 * child map fragment, and then either asks for a location fix or fetches vendors at once. onStart
 * takes the map, centres it on the user and installs the info window adapter and click menu. Both
 * steps wait on a fix if no coordinates are stored. Markers carry their vendor object as data,
 * which the info window, the profile launch and the route drawing all read back. The shared state
 * is mLat/mLng, mirrored in the "lat"/"lng" preferences.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.MapViewActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.VendorBikeProfileActivity;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.HttpRetriver;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.GMapV2GetRouteDirection;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyLocation;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import org.w3c.dom.Document;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class MapFragment extends Fragment {

	private View mRootView;
	private SupportMapFragment mMapFragment;
	private GoogleMap mMap;
	private Context mContext;
	private HttpRetriver mHttpRetriever;
	/**
	 * Coordinates are kept as decimal strings because they are stored in preferences and sent as
	 * form text; partialOnStart and addMarkersToMap parse them back with Double.parseDouble.
	 */
	private String mLat;
	private String mLng;
	private MyLocation mMyLocation;
	private List<MyDataClass> mVendors;
	/**
	 * Search radius in km, sent as the "km" form part; replaced by the stored "km" preference in
	 * onCreateView and by getFilteredData.
	 */
	private int mKm = 1;

	private int mCategoryId;
	/**
	 * Null here makes getVendors leave the "price" part out of the request.
	 */
	private String mPrice = "0";
	private int mSubCategoryId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_map_view, null);
		mContext = getActivity();
		mHttpRetriever = new HttpRetriver();
		mLat = SharedPreferencesUtil.getSharedPreferencesString(mContext,
				"lat", null);
		mLng = SharedPreferencesUtil.getSharedPreferencesString(mContext,
				"lng", null);
		mCategoryId = getArguments().getInt("category_id");
		mKm = SharedPreferencesUtil.getSharedPreferencesInt(mContext, "km",
				1);
		mPrice = SharedPreferencesUtil.getSharedPreferencesString(mContext,
				"price", "0");
		mSubCategoryId = getArguments().getInt("sub_category_id");


		// The map fragment and button listeners must exist before onStart, which calls
		// getExtendedMap on mMapFragment.
		initilizeMap();
		if (TextUtils.isEmpty(mLat))
			getLocation(2);
		else
			getVendors();
		return mRootView;
	}

	/**
	 * val selects what runs once a fix arrives: 2 fetches vendors, 1 centres the map and installs
	 * listeners, and any other value only stores the coordinates.
	 */
	private void getLocation(final int val) {
		final Dialog dialog = ProgressDialog.show(mContext,
				"Getting Current Location...");
		mHttpRetriever = new HttpRetriver();
		mMyLocation = new MyLocation(mContext, new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				dialog.dismiss();
				if (location != null) {
					// Saving to preferences lets later onCreateView and onStart calls skip a new
					// fix.
					SharedPreferencesUtil.putSharedPreferencesString(mContext,
							"lat", String.valueOf(location.getLatitude()));
					SharedPreferencesUtil.putSharedPreferencesString(mContext,
							"lng", String.valueOf(location.getLongitude()));
					mLat = Double.toString(location.getLatitude());
					mLng = Double.toString(location.getLongitude());
					if (val == 2)
						getVendors();
					else if (val == 1)
						partialOnStart();
				} else {
					dialog.dismiss();
					DialogUtil
							.showErrorDialog(
									mContext,
									"",
									"Error to getting current location, check internet connection");
				}
			}
		});
		mMyLocation.getLocation(30000L);
	}

	@Override
	public void onStart() {

		// The map object is first obtained here, so mMap is null until onStart has run;
		// getFilteredData checks for that.
		mMap = mMapFragment.getExtendedMap();
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		// Reloads from preferences in case a fix stored coordinates after onCreateView read them.
		if (TextUtils.isEmpty(mLat)) {
			mLat = SharedPreferencesUtil.getSharedPreferencesString(mContext,
					"lat", null);
			mLng = SharedPreferencesUtil.getSharedPreferencesString(mContext,
					"lng", null);
		}
		if (TextUtils.isEmpty(mLat))
			getLocation(1);
		else
			partialOnStart();
		super.onStart();
	}

	private LatLng fromPosition;
	private LatLng toPosition;
	private GMapV2GetRouteDirection v2GetRouteDirection;
	private Document document;
	private Dialog mDialog;

	/**
	 * Needs mLat and mLng to hold parseable numbers. It records the user's position as toPosition,
	 * which is the route end used by GetRouteTask, and zooms the camera to level 10 there.
	 */
	private void partialOnStart() {
		LatLng latLng = new LatLng(Double.parseDouble(mLat),
				Double.parseDouble(mLng));
		toPosition = latLng;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
				10f);
		mMap.animateCamera(cameraUpdate);

		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the map's default window frame, so only the inner contents
				// come from getInfoContents.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {

				/** Distance from the stored location to the vendor of the marker */
				Location myLocation = MyLocation.getStoredLocation(mContext);
				// The cast holds because addMarkersToMap attaches a MyDataClass to each marker
				// through MarkerOptions.data.
				MyDataClass myDataClass = (MyDataClass) marker.getData();
				Location vendorLocation = new Location("");
				vendorLocation
						.setLatitude(Double.parseDouble(myDataClass.getLatitude()));
				vendorLocation.setLongitude(Double
						.parseDouble(myDataClass.getLongitude()));
				String distance = AppUtil.getVendorDistance(myLocation,
						vendorLocation);
				// Getting view from the layout file row_bike_on_map
				View view = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.row_bike_on_map, null);

				TextView bike_name = (TextView) view
						.findViewById(R.id.map_bike_name);

				bike_name.setText(myDataClass.getFirm_name());

				TextView price = (TextView) view
						.findViewById(R.id.map_bike_price);

				// The price field shows the computed distance text rather than a price.
				price.setText(distance);

				// The image is loaded only when the vendor has a non-empty image URL; otherwise
				// the layout's default image view content stays.
				if (!TextUtils.isEmpty(myDataClass.getImage()))
					Picasso.with(getActivity()).load(myDataClass.getImage())
							.into((ImageView) view.findViewById(R.id.map_bike_image));
				RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
				ratingBar.setRating(myDataClass.getRating());
				return view;

			}
		});
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				final MyDataClass myDataClass = (MyDataClass) marker.getData();
				// The fragment's subcategory is copied onto the vendor so it travels with the
				// parcelable to the profile screen.
				myDataClass.setSubcategory_id(mSubCategoryId);
				final String[] items = new String[] {"View Direction",
						"Get Bike", "Cancel" };
				AlertDialog.Builder itemDilog = new AlertDialog.Builder(mContext);
				itemDilog.setTitle("");
				itemDilog.setCancelable(false);

				itemDilog.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items: 0 draws a route, 1 opens the vendor
						// profile, 2 closes the menu.
						switch (which) {
							case 0:
								// Kept in a field because GetRouteTask.onPostExecute dismisses it
								// after the route is drawn.
								mDialog = ProgressDialog.show(mContext, "Fetching Direction Please Wait...");
								// The route runs from the tapped vendor (fromPosition) to the
								// user's position stored in toPosition.
								fromPosition = new LatLng(Double.parseDouble(myDataClass.getLatitude()), Double.parseDouble(myDataClass.getLongitude()));
								GetRouteTask getRoute = new GetRouteTask();
								getRoute.execute();
								break;
							case 1:
								if (myDataClass != null) {
									Intent i = new Intent(getActivity(), VendorBikeProfileActivity.class);
									i.putExtra("vendor", myDataClass);
									// MyBikesFragment reads "temp_category_id" back when it is
									// opened with is_from_map set.
									SharedPreferencesUtil.putSharedPreferencesInt(mContext, "temp_category_id", mCategoryId);
									SharedPreferencesUtil.putSharedPreferencesInt(mContext, "temp_subcategory_id", mSubCategoryId);
									SharedPreferencesUtil.putSharedPreferencesFloat(mContext, "user_rating", myDataClass.getUser_rating());
									i.putExtra("is_from_map", true);
									Activity activity = (Activity) mContext;
									// Started on the host activity, so the result for MAPRESPONSE
									// goes to the activity, not to this fragment.
									activity.startActivityForResult(i, MapViewActivity.MAPRESPONSE);
									dialog.dismiss();
								}
								break;

							case 2:
								dialog.dismiss();
								break;

							default:
								break;
						}

					}
				});
				itemDilog.show();
			}
		});
	}

	private void initilizeMap() {
		// Added through the child fragment manager so the map's lifecycle follows this fragment.
		mMapFragment = SupportMapFragment.newInstance();
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.map_layout, mMapFragment);
		fragmentTransaction.commit();
		// Initialising the maps library lets CameraUpdateFactory and BitmapDescriptorFactory be
		// used before the map has finished loading.
		MapsInitializer.initialize(getActivity().getApplicationContext());

		mRootView.findViewById(R.id.satellite).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						// Re-running onStart centres the camera at zoom 10 again and reinstalls
						// the info window listeners after the map type changes.
						onStart();
					}
				});
		mRootView.findViewById(R.id.street).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						onStart();
					}
				});

	}

	private void getVendors() {
		MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
		// Defaults to -1 when no user id is stored, and -1 is then sent as the "USER_ID" value.
		int user_id = SharedPreferencesUtil.getSharedPreferencesInt(mContext,
				"USER_ID", -1);
		multipartTypedOutput.addPart("category_id", new TypedString(
				Integer.toString(mCategoryId)));
		multipartTypedOutput.addPart("sub_category_id",
				new TypedString(Integer.toString(mSubCategoryId)));
		multipartTypedOutput.addPart("lat", new TypedString(mLat));
		multipartTypedOutput.addPart("lng", new TypedString(mLng));
		multipartTypedOutput.addPart("km", new TypedString(
				Integer.toString(mKm)));
		multipartTypedOutput.addPart("USER_ID", new TypedString(
				Integer.toString(user_id)));
		Calendar c = Calendar.getInstance();
		// The current date is sent as a four-digit year, two-digit month and two-digit day joined
		// by hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = sdf.format(c.getTime());
		multipartTypedOutput.addPart("current_date", new TypedString(strDate));

		if (mPrice != null)
			multipartTypedOutput.addPart("price", new TypedString(mPrice));
		// Shows the loading overlay; both callbacks hide it first so it never stays up after a
		// reply.
		visible();
		RestClient.getmSspApi(mContext).getVendors(multipartTypedOutput,
				new RestCallback<List<MyDataClass>>() {

					@Override
					public void failure(String restErrors, boolean networkError) {
						inVisible();
						// isAdded guards against showing a dialog after the fragment has left its
						// activity while the request was running.
						if (isAdded())
							DialogUtil
									.showErrorDialog(
											mContext,
											"",
											"Some Unknown Error, Please Check Internet Connection");
					}

					@Override
					public void success(List<MyDataClass> myDataClassList,
							Response response) {
						inVisible();
						// Kept so GetRouteTask can redraw the same markers after clearing the map
						// for a route.
						mVendors = myDataClassList;
						if (myDataClassList.size() > 0) {
							if (isAdded())
								addMarkersToMap(myDataClassList);
						} else {
							// With an empty result the old markers are removed, so the map never
							// shows vendors from a previous filter.
							mMap.clear();
							if (isAdded())
								DialogUtil
										.showOkDialog(
												mContext,
												"",
												"Currently dont have any bikes in your zone, you can change kilometer "
														+ " or price range from top right corner to see more near by bike vendors",
												false,
												new DialogUtil.OkListener() {
													@Override
													public void onOkClick(
															DialogInterface dialogInterface) {
														dialogInterface
																.dismiss();
													}
												});
						}
					}
				});
	}

	/**
	 * Clears the map and adds one marker per vendor, each with the same bike icon and with its
	 * vendor object attached as data. The camera first jumps to a box that fits every vendor, with
	 * 100 px padding inside the screen's pixel size. It then animates to the user's position at
	 * zoom 11, so the final view is centred on the user, not on the box.
	 */
	private void addMarkersToMap(List<MyDataClass> myDataClassList) {
		mMap.clear();
		if (myDataClassList.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < myDataClassList.size(); i++) {
				// Vendor coordinates arrive as strings; a value that is not a number throws
				// NumberFormatException here.
				double lat = Double.valueOf(myDataClassList.get(i).getLatitude());
				double lng = Double.valueOf(myDataClassList.get(i).getLongitude());
				LatLng lat_lng = new LatLng(lat, lng);
				builder.include(lat_lng);
				BitmapDescriptor icon = BitmapDescriptorFactory
						.fromResource(getIcon());
				mMap.addMarker(new MarkerOptions().position(lat_lng).icon(icon)
						.data(myDataClassList.get(i)));
			}
			DisplayMetrics displayMetrics=new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height=displayMetrics.heightPixels;
			int width=displayMetrics.widthPixels;

			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					builder.build(), width, height, 100));
			LatLng latLng = new LatLng(Double.parseDouble(mLat),
					Double.parseDouble(mLng));
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					latLng, 11f);
			mMap.animateCamera(cameraUpdate);
		}
	}

	private int getIcon() {
		return R.drawable.ic_map_bike;
	}

	/**
	 * Entry point for the host to apply new km and price filters; the old markers are cleared at
	 * once. The new values are kept only in fields, not in preferences.
	 */
	public void getFilteredData(int km, String price) {
		if (mMap != null)
			mMap.clear();
		mKm = km;
		mPrice = price;
		if (TextUtils.isEmpty(mLat))
			getLocation(2);
		else
			getVendors();
	}

	private void visible() {
		mRootView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
	}

	private void inVisible() {
		mRootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
	}

	/**
	 * Fetches driving directions on a background thread and draws them on the UI thread. It works
	 * through the fields fromPosition, toPosition, v2GetRouteDirection and document, which the
	 * info window click sets up before execute.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {

		String response = "";
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... urls) {
			v2GetRouteDirection = new GMapV2GetRouteDirection();
			// The network call stays in doInBackground so the main thread is not blocked while
			// directions download.
			document = v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");
			response = "Success";
			return response;

		}
		@Override
		protected void onPostExecute(String result) {
			if(response.equalsIgnoreCase("Success")) {
				ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
				PolylineOptions rectLine = new PolylineOptions().width(8).color(Color.RED);

				for (int i = 0; i < directionPoint.size(); i++) {
					rectLine.add(directionPoint.get(i));
				}
				// addMarkersToMap clears the map again and moves the camera back to the user at
				// zoom 11 before the route line is added on top.
				mMap.clear();
				addMarkersToMap(mVendors);
				mMap.addPolyline(rectLine);

			}
			// The progress dialog opened from the click menu is dismissed whatever the result.
			mDialog.dismiss();
		}
	}
}
