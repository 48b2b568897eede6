/*
 * Shows orders (BaseWrapper items) in a RecyclerView, each row with an item image, two names, a
 * confirmation status and a date. Tapping a row of type "bike" saves its position in shared
 * preferences under "position" and starts OrderActivity. A long press opens a dialog with cancel,
 * delete and view buttons. Delete does not touch the list; it hands the order to the
 * DeleteOrderListener given to the constructor. The list sits in a static field, so all instances
 * share it and each new adapter replaces it.
 */
package zentetor.zentetor.saturotechnologies.zentetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.OrderActivity;
import zentetor.zentetor.saturotechnologies.zentetor.model.BaseWrapper;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;

import org.ocpsoft.pretty.time.PrettyTime;

public class NewOrderAdapter extends RecyclerView.Adapter<NewOrderAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Public and static, so every instance reads the list set by the most recent constructor, and
     * other classes can reach it directly. getItemCount and onBindViewHolder index straight into
     * it, so it must not be null.
     */
    public static List<BaseWrapper> mBaseWrapper;
    private DeleteOrderListener mDeleteOrder;

    /**
     * Called by the dialog's delete button with the long-pressed order, just before the dialog is
     * dismissed.
     */
    public interface DeleteOrderListener {
        void onDelete(BaseWrapper baseWrapper);
    }

    public NewOrderAdapter(Context context, List<BaseWrapper> baseWrapper, DeleteOrderListener deleteOrder) {
        mBaseWrapper = baseWrapper;
        mContext = context;
        mDeleteOrder = deleteOrder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView bike_name;
        public TextView brand_name;
        public TextView confirm_status;
        public TextView date;
        public ImageView bike_image;

        public ViewHolder(View view) {
            super(view);
            bike_name = (TextView) view.findViewById(R.id.name);
            brand_name = (TextView) view.findViewById(R.id.sub_name);
            confirm_status = (TextView) view.findViewById(R.id.confirm_status);
            date = (TextView) view.findViewById(R.id.date);
            bike_image = (ImageView) view.findViewById(R.id.bike_image);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params while RecyclerView stays the one that attaches it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_order, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final BaseWrapper baseWrapper = mBaseWrapper.get(position);
        // The first non-empty of the three image fields is used; for example, an empty image_1 and
        // a set image_2 gives image_2. If all three are empty, the url passed to the loader stays
        // null, with options built around ic_bike_big.
        String imageUrl = null;
        if (!TextUtils.isEmpty(baseWrapper.getItem().getImage_1())) {
            imageUrl = baseWrapper.getItem().getImage_1();
        } else if (!TextUtils.isEmpty(baseWrapper.getItem().getImage_2())) {
            imageUrl = baseWrapper.getItem().getImage_2();
        } else if (!TextUtils.isEmpty(baseWrapper.getItem().getImage_3())) {
            imageUrl = baseWrapper.getItem().getImage_3();
        }
        PrettyTime prettyTime = new PrettyTime();
        MyImageLoader.displayImage(mContext, imageUrl, viewHolder.bike_image, AppUtil.getMediumRoundedImageOptions(R.drawable.ic_bike_big));
        viewHolder.bike_name.setText(baseWrapper.getItem().getBike_name());
        viewHolder.brand_name.setText(baseWrapper.getItem().getBrand_name());

        // Status 1 means confirmed and 2 means canceled. Any other value shows "Order Pending"
        // only when the user type equals radio_user; otherwise the status is left blank, also on a
        // reused row.
        if (baseWrapper.getConfirm_status() == 1) {
            viewHolder.confirm_status.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder.confirm_status.setText("Order confirmed");
        } else if (baseWrapper.getConfirm_status() == 2) {
            viewHolder.confirm_status.setTextColor(mContext.getResources().getColor(R.color.red_dark));
            viewHolder.confirm_status.setText("Order canceled");
        } else if (AppUtil.getUserType(mContext)
                .equals(mContext.getString(R.string.radio_user))) {
            viewHolder.confirm_status.setText("Order Pending");
            viewHolder.confirm_status.setTextColor(mContext.getResources().getColor(R.color.app_new_color_2));

        } else {
            viewHolder.confirm_status.setText(null);
        }
        viewHolder.date.setText(baseWrapper.getTran_date_time());
        // Returning true consumes the long press, so the click listener set next does not also
        // fire for the same gesture.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(baseWrapper);
                return true;
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Orders of other types ignore the tap. The stored value is the position captured when
            // the row was bound, not the order itself; the dialog's view button instead passes the
            // order as the base_wrapper extra.
            if (baseWrapper.getType().equals("bike")) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    SharedPreferencesUtil.putSharedPreferencesInt(mContext, "position", position);

                    ((Activity) mContext).startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mBaseWrapper.size();
    }

    /**
     * A new title-less dialog is built from dialog_delete_order on each call. All three buttons
     * dismiss it. Delete first notifies the listener. View first starts OrderActivity, but only
     * for bike orders; for other types it just closes.
     */
    private void showDeleteDialog(final BaseWrapper baseWrapper) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_order);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.delete_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteOrder.onDelete(baseWrapper);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.view_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseWrapper.getType().equals("bike")) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("base_wrapper", baseWrapper);
                    ((Activity) mContext).startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
