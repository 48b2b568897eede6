/*
 * Shows SubCategoryTwo items as row_category rows with the second-level name and a round letter
 * badge. The "more" arrow appears only when getIsSubCategory is 1. Unlike the first-level list,
 * the tap action does not depend on that flag: every row adds a MapFragment over content_frame,
 * with the item's category and sub-category ids as arguments. The stored context must be a
 * FragmentActivity, since the tap handler casts it to one to reach the support fragment manager.
 */
package zentetor.zentetor.saturotechnologies.zentetor.adapter;

import android.content.Context;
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
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MapFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryTwo;

public class CategoryTwoAdapter extends ArrayAdapter<SubCategoryTwo> {
    private Context mContext;
    private LayoutInflater mInflater;
    public CategoryTwoAdapter(Context context, int res_id, List<SubCategoryTwo> subCategoryTwoList) {
        super(context, res_id, subCategoryTwoList);
        this.mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    // View lookup cache
    public static class ViewHolder {
       public TextView cat_text;
        public ImageView cat_image;
        public ImageView cat_more;

        public ViewHolder(View view) {
            cat_text = (TextView) view.findViewById(R.id.text_category);
            cat_image  = (ImageView) view.findViewById(R.id.imageview_category);
            cat_more = (ImageView) view.findViewById(R.id.more);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder holder;

        if (null == row) {


            row = mInflater.inflate(R.layout.row_category, null);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        final SubCategoryTwo subCategoryTwo = getItem(position);
        // Here the flag only controls the arrow. With 1 the arrow is shown; any other value hides
        // it with GONE, so it takes up no space in the row.
        if (subCategoryTwo.getIsSubCategory() == 1) {
            holder.cat_more.setVisibility(View.VISIBLE);

        } else {
            holder.cat_more.setVisibility(View.GONE);
        }
        holder.cat_text.setText(subCategoryTwo.getSubcategory2_name());
        // The first letter of the name goes in a circle of random colour. An empty name makes
        // substring throw, and the colour may differ on each redraw.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(subCategoryTwo.getSubcategory2_name().substring(0, 1), ColorGenerator.DEFAULT.getRandomColor());
        holder.cat_image.setImageDrawable(drawable);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // MapFragment gets the row's category and sub-category, as MapViewActivity gives them.
                Fragment fragment =  new MapFragment();
                Bundle args = new Bundle();
                args.putInt("category_id", subCategoryTwo.getCategory_id());
                args.putInt("sub_category_id", subCategoryTwo.getSubcategory_id());
                fragment.setArguments(args);
                FragmentManager fragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left);
                // The tag is MapFragment's class name, so every map fragment added from this list
                // carries the same tag. The back-stack entry is named after the row instead.
                fragmentTransaction.add(R.id.content_frame, fragment ,fragment.getClass().getName());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(subCategoryTwo.getSubcategory2_name());
                fragmentTransaction.commit();

            }
        });
        return row;
    }
}
