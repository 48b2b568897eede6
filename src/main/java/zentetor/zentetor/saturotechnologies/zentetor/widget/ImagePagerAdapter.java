/*
 * Shows a swipeable row of image pages, one fragment per entry, with a dot indicator kept in step.
 * The adapter wires itself to the pager and the indicator when it is built. Callers then add or
 * remove pages with addImage and removeImage, and each call refreshes both views. addImage stamps
 * every entry's arguments with click mode, position and a unique id. getItem turns an entry into a
 * fragment such as ImageFragment, which loads the "image_url" argument and either allows pinch
 * zoom or opens ZoomActivity on tap.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.ZoomActivity;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends FragmentPagerAdapter {

	private final Context mContext;
	private final ViewPager mViewPager;
	/**
	 * Entries in page order. Each one holds the fragment class and the argument bundle the page
	 * will be created with.
	 */
	private final ArrayList<ImageInfo> mImages = new ArrayList<ImageInfo>();
	private CirclePageIndicator mIndicator;
	private boolean mEnableClick;
	private boolean mFullImageUrl;
	/**
	 * Goes up by one for each added image and is never reset, so ids stay unique even after
	 * removals.
	 */
	private long mNextId;
	
	public ImagePagerAdapter(FragmentActivity activity, ViewPager pager, CirclePageIndicator indicator, boolean enable_click) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mViewPager = pager;
		mEnableClick = enable_click;
		mIndicator = indicator;
		// The adapter must be set on the pager before the indicator is bound, because the
		// indicator reads its page count from the pager's adapter.
		mViewPager.setAdapter(this);
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Pairs a page's fragment class with its argument bundle.
	 */
	static final class ImageInfo implements Parcelable {
		public static final String ImageInfo = "ImageInfo";
		private Class<?> clss;
		private Bundle args;

		ImageInfo(Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
		
		public Bundle getArgs() {
			return args;
		}

		ImageInfo(Parcel in) {
			readFromParcel(in);
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeBundle(args);
		}

		public void readFromParcel(Parcel in) {
			args = in.readBundle();
		}

		public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {

			public ImageInfo createFromParcel(Parcel in) {
				return new ImageInfo(in);
			}

			public ImageInfo[] newArray(int size) {
				return new ImageInfo[size];
			}
		};

	}

	public void addImage(Class<? extends Fragment> cls, Bundle args) {
		// The caller's bundle is changed in place and must not be null. Position is the list size
		// before the add, so the first image gets 0 and the third gets 2. mNextId++ hands out the
		// old value, so ids run 0, 1, 2 and on.
		args.putBoolean("enable_click", mEnableClick);
		args.putInt("position", mImages.size());
		args.putLong("id", mNextId++);
		ImageInfo info = new ImageInfo(cls, args);
		mImages.add(info);
		notifyDataSetChanged();
		if (mIndicator != null)
			mIndicator.notifyDataSetChanged();
	}
	
	public void removeImage(int position) {
		// Later entries shift down one index, but their stored "position" arguments are not
		// rewritten.
		mImages.remove(position);
		notifyDataSetChanged();
		if (mIndicator != null)
			mIndicator.notifyDataSetChanged();
	}

	/**
	 * Each image keeps the id it was added with, so a page cached for a removed image is not shown
	 * for the image that takes its place.
	 */
	@Override
	public long getItemId(int position) {
		return mImages.get(position).args.getLong("id");
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every current page on each data change,
		// so after a removal the pages follow the new list order.
		return POSITION_NONE;
	}

	public int getCount() {
		return mImages != null ? mImages.size() : 0;
	}

	public Fragment getItem(int position) {
		ImageInfo info = mImages.get(position);
		// Fragment.instantiate creates the class by name through its public no-argument
		// constructor and attaches the stored arguments.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}
	
	public static class ImageFragment extends Fragment {

		private boolean mEnableClick;
		private Context mContext;
		private String creator_name;
		private boolean mFullImageUrl;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.row_pager_image, null, false);
			final PhotoView iv = (PhotoView) v.findViewById(R.id.image);
			String url=null;
			if (getArguments() != null) {
				url = getArguments().getString("image_url");
				// Without arguments the URL stays null and click mode stays false, so the page
				// shows only the layout's own drawable and zoom is enabled.
				mEnableClick = getArguments().getBoolean("enable_click");
			}

			mContext = getActivity();

			if (url != null) {
				// The placeholder shows at once and stays if the load fails. The spinner appears
				// when loading starts and hides on success or failure, but not on cancel.
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike_big));
				MyImageLoader.displayImage(mContext, url, iv, AppUtil.getDefaultImageOptions(R.drawable.ic_bike_big), new ImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {
						v.findViewById(R.id.spinner).setVisibility(View.VISIBLE);
					}

					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						iv.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.ic_bike_big);
						v.findViewById(R.id.spinner).setVisibility(View.GONE);
					}

					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						iv.setVisibility(View.VISIBLE);
						v.findViewById(R.id.spinner).setVisibility(View.GONE);
					}

					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				iv.setVisibility(View.VISIBLE);
				v.findViewById(R.id.spinner).setVisibility(View.GONE);
			}
			// Click mode and zoom exclude each other: pinch zoom is on only when a tap does not
			// open the zoom screen.
			if (!mEnableClick) {
				PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
				 mAttacher.setZoomable(true);
			} else {
				PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
				 mAttacher.setZoomable(false);
			}
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mEnableClick) {
						Intent intent = new Intent(mContext, ZoomActivity.class);
						// addImage does not set "all_images", so the caller must put that list in
						// the bundle itself; without it the extra is null.
						intent.putStringArrayListExtra("all_images", getArguments().getStringArrayList("all_images"));
						startActivity(intent);
					}
				}
			});
			return v;
		}

	}
}
