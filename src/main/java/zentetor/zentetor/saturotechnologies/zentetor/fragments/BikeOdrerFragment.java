/*
 * Fetches a list of orders from the server and shows them in a RecyclerView, and lets a row delete
 * its order remotely. Each onResume checks the network and calls getOrders, which sends either the
 * vendor id from the arguments or the stored user id. Its success callback stores the list in
 * mOrders and builds the adapter in initList. The adapter reports a delete through
 * mDeleteOrderListener to startDeleteOrder, which removes the row from that same shared list.
 * onCreateView must run first, because mContext and mRootView are only set there.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.adapter.NewOrderAdapter;
import zentetor.zentetor.saturotechnologies.zentetor.model.BaseWrapper;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class BikeOdrerFragment extends Fragment {

    private Context mContext;
    private View mRootView;
    private NewOrderAdapter mAdapter;
    private MyDataClass mVendor = null;
    private MyDataClass mUser = null;
    /**
     * This is the same list object handed to NewOrderAdapter, so removing from it and notifying
     * the adapter updates what is shown.
     */
    private ArrayList<BaseWrapper> mOrders;
    /**
     * Handed to the adapter, which calls onDelete with the BaseWrapper of the row to delete.
     */
    private NewOrderAdapter.DeleteOrderListener mDeleteOrderListener = new NewOrderAdapter.DeleteOrderListener() {
        @Override
        public void onDelete(BaseWrapper wrapper) {

            startDeleteOrder(wrapper);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.my_orders, null);
        // Every later call uses this Context, including the REST client, the dialogs and the
        // adapter.
        mContext = getActivity();
        return mRootView;

    }

    private void getOrders() {

        // getArguments() must return a Bundle here, or this line throws. When a vendor is present,
        // the stored user is never read.
        mVendor = getArguments().getParcelable("vendor");
        if (mVendor == null) {
            mUser = SharedPreferencesUtil.getUser(mContext);
        }

        visible();
        MultipartTypedOutput output = new MultipartTypedOutput();
        // Only one id part is added, vendor_id or USER_ID. If neither the vendor nor the stored
        // user is available, the form goes out with no parts.
        if (mVendor != null)
            output.addPart("vendor_id", new TypedString(Integer.toString(mVendor.getVendor_id())));
        if (mUser != null)
            output.addPart("USER_ID", new TypedString(Integer.toString(mUser.getUser_id())));
        // Both callbacks hide the spinner first. A failure shows a generic message and leaves the
        // previous list untouched.
        RestClient.getmSspApi(mContext).orders(output, new RestCallback<List<BaseWrapper>>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                invisible();
                DialogUtil.showErrorDialog(mContext, "", "Some unknown error, please check internet connection");
            }

            @Override
            public void success(List<BaseWrapper> baseWrappers, Response response) {
                invisible();
                // The returned list itself is kept, not a copy, so the deletes below change it
                // directly.
                mOrders = (ArrayList<BaseWrapper>) baseWrappers;
                initList();
            }
        });

    }

    private void initList() {
        // A null list shows the no_content placeholder. A non-null but empty list hides the
        // placeholder and shows an empty RecyclerView.
        if (mOrders != null) {
            mRootView.findViewById(R.id.no_content).setVisibility(View.GONE);
            RecyclerView list = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
            mAdapter = new NewOrderAdapter(mContext, mOrders, mDeleteOrderListener);
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.setAdapter(mAdapter);
        } else {
            mRootView.findViewById(R.id.no_content).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner while a request runs. invisible() undoes only the list and the spinner,
     * because initList decides whether no_content shows.
     */
    private void visible() {
        mRootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        mRootView.findViewById(R.id.bikes_loading).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_content).setVisibility(View.GONE);
    }

    private void invisible() {
        mRootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.bikes_loading).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the fragment reloads the orders from the server.
        if (AppUtil.isNetworkAvailable(mContext)) {
            getOrders();
        } else {
            DialogUtil.showErrorDialog(mContext, "", mContext.getString(R.string.no_internet));
        }
    }


    private void startDeleteOrder(final BaseWrapper wrapper) {

        // The dialog stays up until one of the two callbacks dismisses it.
        final Dialog dialog = ProgressDialog.show(mContext, "Deleting order...");
        MultipartTypedOutput output = new MultipartTypedOutput();
        output.addPart("tran_id", new TypedString(wrapper.getTran_id()));
        output.addPart("deleted_by", new TypedString(Integer.toString(2)));

        RestClient.getmSspApi(mContext).deleteOrder(output,
                new RestCallback<zentetor.zentetor.saturotechnologies.zentetor.model.Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                DialogUtil.showErrorDialog(mContext, "", "Some unknown error! try it later");

            }

            @Override
            public void success(zentetor.zentetor.saturotechnologies.zentetor.model.Response orderResponse,
                    Response response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only the exact, case-sensitive string "success" counts. Any other value shows an
                // error and leaves the list unchanged.
                if (orderResponse.success.equals("success")) {
                    DialogUtil.showErrorDialog(mContext, "", "Order Deleted Successfully");
                    // Removes the same object the adapter passed to onDelete. The whole list is
                    // then redrawn, not just the removed row.
                    mOrders.remove(wrapper);
                    mAdapter.notifyDataSetChanged();
                } else {
                    DialogUtil.showErrorDialog(mContext, "", "Some unknown error! try it later");
                }
            }
        });

    }
}
