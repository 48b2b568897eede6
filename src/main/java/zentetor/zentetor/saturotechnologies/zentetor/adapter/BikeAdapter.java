/*
 * List adapter for bikes. Each row shows a thumbnail, a name and a mileage, and for seller users a
 * checkbox that sets the bike's running flag on the server. Tapping a row opens
 * BikeDetailActivity. A long press by a "Vendor" user opens a dialog to view or delete the bike,
 * and deletion is left to the DeleteBikeListener. The mReverting flag is shared between the
 * checkbox listener and the request callback, so undoing a failed update sends no second request.
 */
package zentetor.zentetor.saturotechnologies.zentetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.BikeDetailActivity;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class BikeAdapter extends BaseAdapter {

	private DeleteBikeListener mReloadBikes;
	private ArrayList<Bike> bikes;
	private LayoutInflater mInflater;
	private Context mContext;
	private MyDataClass mVendor;
	/**
	 * True only while updateBikeBook's failure path resets a checkbox; the change listener returns
	 * early while it is set.
	 */
	private boolean mReverting;

	public interface DeleteBikeListener {
		void onDelete(Bike bike);
	}

	public BikeAdapter(Context context, ArrayList<Bike> bikes, MyDataClass mVendor,DeleteBikeListener reloadBikeListener) {
		this.bikes = bikes;
		this.mVendor = mVendor;
		this.mContext = context;
		this.mReloadBikes = reloadBikeListener;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Called with the context once, on construction, before any row click calls
		// createOrUpdate.
		Bike.deleteBikes(mContext);
	}

	@Override
	public int getCount() {
		return bikes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;
		ViewHolder holder = null;
		if (null == row) {
			row = mInflater.inflate(R.layout.row_bike, null);
			holder = new ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final Bike bike = bikes.get(position);
		// first non-empty image is used as thumbnail
		String imageurl = null;
		if(!TextUtils.isEmpty(bike.getImage_1())){
			imageurl = bike.getImage_1();
		}else if(!TextUtils.isEmpty(bike.getImage_2())){
			imageurl = bike.getImage_2();
		}else if(!TextUtils.isEmpty(bike.getImage_3())){
			imageurl = bike.getImage_3();
		}
		// If all three image fields are empty, imageurl stays null and the loader gets only the
		// options built around the ic_bike_big drawable.
		MyImageLoader.displayImage(mContext, imageurl, holder.bike_image, AppUtil.getMediumRoundedImageOptions(R.drawable.ic_bike_big));
		holder.bike_name.setText(bike.getBike_name());
		holder.bike_mileage.setText(bike.getBike_mileage() + " km/ltr");
		String chk_book = bike.getBike_running();
		// The checkbox shows only when the user type equals the radio_seller string. A
		// bike_running of "1" checks it and "0" clears it; any other value leaves the freshly
		// inflated box in its layout state.
		if(AppUtil.getUserType(mContext).equals(mContext.getString(R.string.radio_seller))){
			holder.chk_bike_book.setVisibility(View.VISIBLE);
			if(chk_book.equals("1")){
				holder.chk_bike_book.setChecked(true);
			}else if(chk_book.equals("0")){
				holder.chk_bike_book.setChecked(false);
			}
		}else{
			holder.chk_bike_book.setVisibility(View.GONE);
		}

		final CheckBox chk = holder.chk_bike_book;
		// The listener is attached after the state is set, so binding the row never sends a server
		// update; only a user tap does.
		holder.chk_bike_book.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mReverting)
					return;
				if(isChecked){
					updateBikeBook(1, bike.getId(), chk);
				}else{
					updateBikeBook(0, bike.getId(), chk);
				}
			}
		});

		row.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The Intent carries only the vendor, not the bike. Bike.createOrUpdate is called
				// with the context just before the detail screen starts, and mContext must be an
				// Activity for the cast.
				Intent detailIntent = new Intent(mContext, BikeDetailActivity.class);
				detailIntent.putExtra("vendor", mVendor);
				Activity activity = (Activity) mContext;
				bike.createOrUpdate(mContext);
				activity.startActivity(detailIntent);

			}
		});

		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only a user type of exactly "Vendor" gets the dialog. Returning true uses up the
				// long press either way, so the row's click does not also fire.
				if(AppUtil.getUserType(mContext).equals("Vendor")){
					showDeleteDialog(bike);
				}
				return true;
			}
		});
		return row;
	}

	private void updateBikeBook(final int book, final int bike_id, final CheckBox chk) {
		// Both values are sent as decimal strings in a multipart form, and the progress dialog
		// stays up until the callback runs.
		final Dialog dialog = ProgressDialog.show(mContext, "Updating please wait...");
		MultipartTypedOutput mMultipartTypedOutput = new MultipartTypedOutput();
		mMultipartTypedOutput.addPart("bike_running", new TypedString(Integer.toString(book)));
		mMultipartTypedOutput.addPart("bike_id", new TypedString(Integer.toString(bike_id)));

		RestClient.getmSspApi(mContext).updateBikeBook(mMultipartTypedOutput, new RestCallback<Response>() {
			@Override
			public void failure(String restErrors, boolean networkError) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				DialogUtil.showErrorDialog(mContext, "", "Some unknown error!");
				// revert the checkbox to its previous state, without another call
				mReverting = true;
				if(book ==0){
					chk.setChecked(true);
				}else {
					chk.setChecked(false);
				}
				mReverting = false;
			}

			@Override
			public void success(Response response, retrofit.client.Response clientResponse) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// Any success value other than "success" is sent through failure, so the checkbox
				// is reverted in that case too.
				if (response.success.equals("success")) {
					DialogUtil.showErrorDialog(mContext, "", "Updated successfully");
				} else {
					failure(response.message, false);
				}
			}
		});
	}

	private void showDeleteDialog(final Bike bike){
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete_item);
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.delete_bike).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting only hands the bike to the listener; this adapter does not remove it
				// from its list.
				mReloadBikes.onDelete(bike);
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.view_bike).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(mContext, BikeDetailActivity.class);
				detailIntent.putExtra("vendor", mVendor);
				Activity activity = (Activity) mContext;
				bike.createOrUpdate(mContext);
				activity.startActivity(detailIntent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Holds the row's view lookups and is stored as the row's tag.
	 */
	public static class ViewHolder {
		public CheckBox chk_bike_book;
		public TextView bike_name;
		public TextView bike_mileage;
		public ImageView bike_image;

		public ViewHolder(View base) {
			bike_name = (TextView) base.findViewById(R.id.bike_name);
			bike_mileage = (TextView) base.findViewById(R.id.bike_mileage);
			bike_image = (ImageView) base.findViewById(R.id.bike_image);
			chk_bike_book = (CheckBox) base.findViewById(R.id.chk_book);
		}
	}
}
