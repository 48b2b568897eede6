/*
 * Shows a list of SubCategoryOne items as row_category rows, each with its name, a round letter
 * badge and a "more" arrow. getView picks each row's tap action from getIsSubCategory. A value of
 * 1 adds a SubCategoryTwoFragment over content_frame, carrying the row's category and sub-category
 * ids. Any other value starts MapViewActivity with the whole item as an extra. The context given
 * to the constructor is used to inflate rows and, on tap, to host the fragment or start the
 * activity.
 */
package zentetor.zentetor.saturotechnologies.zentetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.activity.MapViewActivity;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.SubCategoryTwoFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;

public class CategoryOneAdapter extends ArrayAdapter<SubCategoryOne> {

    private LayoutInflater mInflater;
    /**
     * Kept for the tap handlers as well as inflation. For the fragment branch it must be a
     * FragmentActivity, because it is cast to one when a row is tapped.
     */
    private Context mContext;

    public CategoryOneAdapter(Context context, int res_id, List<SubCategoryOne> subCategoryOneList) {
        super(context, res_id, subCategoryOneList);
        this.mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    // View lookup cache
    public static class ViewHolder {
        public TextView cat_text;
        public ImageView cat_image;
        public ImageView cat_more;

        /**
         * Finds the three child views of one inflated row. getView attaches the holder to that row
         * with setTag.
         */
        public ViewHolder(View view) {
            cat_text = (TextView) view.findViewById(R.id.text_category);
            cat_image = (ImageView) view.findViewById(R.id.imageview_category);
            cat_more = (ImageView) view.findViewById(R.id.more);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder holder;
        if (null == row) {
            // Inflated without a parent, so nothing is attached here; the list attaches the
            // returned view itself.
            row = mInflater.inflate(R.layout.row_category, null);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final SubCategoryOne subCategoryOne = getItem(position);
        //if more is visible then click listener open next fragment
        if (subCategoryOne.getIsSubCategory() == 1) {
            holder.cat_more.setVisibility(View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle args = new Bundle();
                    // These two keys are what SubCategoryTwoFragment receives in its arguments
                    // bundle.
                    args.putInt("category_id", subCategoryOne.getCategory_id());
                    args.putInt("sub_category_id", subCategoryOne.getSubcategory_id());
                    Fragment fragment = new SubCategoryTwoFragment();
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left);
                    // The fragment is added, not swapped in, so the list stays underneath it. Its
                    // tag is the sub-category name, and the back-stack entry lets Back remove it
                    // again.
                    fragmentTransaction.add(R.id.content_frame, fragment, subCategoryOne.getSubcategory_name());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack("sub_category_id");
                    fragmentTransaction.commit();

                }
            });

        } else {
            //if there is no more then go to map view  activity
            holder.cat_more.setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MapViewActivity.class);
                    // The item goes in whole as an extra, so SubCategoryOne has to be Serializable
                    // or Parcelable for this putExtra call to compile.
                    intent.putExtra("subcategory_one", subCategoryOne );
                    mContext.startActivity(intent);
                }
            });
        }
        // The name feeds both the label and the badge. The badge takes its first character, so an
        // empty name makes substring(0, 1) throw. The colour is drawn at random on every call, so
        // a row's badge can change colour each time the row is redrawn.
        holder.cat_text.setText(subCategoryOne.getSubcategory_name());
        //create view drawable with sub category on runtime and set it in image view
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(subCategoryOne.getSubcategory_name().substring(0, 1), ColorGenerator.DEFAULT.getRandomColor());
        holder.cat_image.setImageDrawable(drawable);
        return row;
    }
}
