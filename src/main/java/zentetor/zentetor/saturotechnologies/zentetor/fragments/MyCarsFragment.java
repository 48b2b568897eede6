/*
 * Inflates the my_cars layout as this fragment's view and keeps the host activity as its context;
 * nothing is loaded or bound here.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;

public class MyCarsFragment extends Fragment {

    private View mRootView;
    private ArrayList<Bike> mBIkes;
    private Context mContext;
    private boolean mIsFromMap = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view comes back unattached and the fragment manager adds
        // it to the container after this returns.
        mRootView = inflater.inflate(R.layout.my_cars, null);
        mContext = getActivity();

        return mRootView;
    }





    private void getCarss() {


    }
}
