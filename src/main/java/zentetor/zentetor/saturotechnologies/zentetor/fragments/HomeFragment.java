/*
 * Builds a home screen of three flip images, each paired with a menu label. While the view is
 * created, each image runs toggleFlip(true) and then toggleFlip(). Tapping item 1 or 3, on either
 * the image or its label, passes that number to the MainActivity listener. Item 2 only shows a
 * "Coming Soon" toast. The listener must be set through setmHomeMenuListener before any tap on
 * item 1 or 3, because those handlers call it without a null check.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.MainActivity;
import zentetor.zentetor.saturotechnologies.zentetor.widget.FlipImageView;

public class HomeFragment extends Fragment {

    private Context mContext;
    private View mRootView;
    private int mPOsition;
    int[] mImages = {R.id.imageview_1, R.id.imageview_2, R.id.imageview_3};
    int[] mMenus = {R.id.menu_1, R.id.menu_2, R.id.menu_3};
    private MainActivity.HomeMenuListener mHomeMenuListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.home, null);
        mContext = getActivity();
        initViews();
        return mRootView;
    }

    private void initViews() {


        // The flip calls happen while the view is still being built, before onCreateView returns
        // it.
        FlipImageView flipImageView1 = (FlipImageView) mRootView.findViewById(R.id.imageview_1);
        flipImageView1.toggleFlip(true);
        flipImageView1.toggleFlip();


        FlipImageView flipImageView3 = (FlipImageView) mRootView.findViewById(R.id.imageview_3);
        flipImageView3.toggleFlip(true);
        flipImageView3.toggleFlip();

        FlipImageView flipImageView2 = (FlipImageView) mRootView.findViewById(R.id.imageview_2);
        flipImageView2.toggleFlip(true);
        flipImageView2.toggleFlip();


        // The image and its label share the same action, so a tap on either one selects item 1.
        mRootView.findViewById(R.id.imageview_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeMenuListener.OnMenuSelected(1);
            }
        });
        mRootView.findViewById(R.id.menu_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeMenuListener.OnMenuSelected(1);
            }
        });

        // Item 3 is wired the same way as item 1 but passes 3. Nothing passes 2 to the listener.
        mRootView.findViewById(R.id.imageview_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeMenuListener.OnMenuSelected(3);
            }
        });

        mRootView.findViewById(R.id.menu_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeMenuListener.OnMenuSelected(3);
            }
        });

        // Item 2 never reaches the listener, so its image and label only show a short toast.
        mRootView.findViewById(R.id.imageview_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        mRootView.findViewById(R.id.menu_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The click handlers read this field at tap time, so it can be set after onCreateView, as long
     * as it is set before the first tap.
     */
    public void setmHomeMenuListener(MainActivity.HomeMenuListener mHomeMenuListener) {
        this.mHomeMenuListener = mHomeMenuListener;
    }
}
