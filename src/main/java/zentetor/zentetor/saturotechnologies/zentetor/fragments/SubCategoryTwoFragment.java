/*
 * Shows the second level of subcategories. Both a category id and a subcategory id are read from
 * the fragment arguments, the SubCategoryTwo items for that pair are looked up, and a
 * CategoryTwoAdapter renders them into the same layout_cat_one list and row_category rows as the
 * first level.
 */
package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.adapter.CategoryTwoAdapter;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryTwo;

public class SubCategoryTwoFragment extends Fragment {
    private Context mContext;
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_cat_one, null);
        mContext = getActivity();
        // Runs once the root view and context are set, because it finds the list view in mRootView
        // and passes mContext to both the lookup and the adapter.
        initList();
        return mRootView;
    }

    private void initList() {
        Bundle bundle = getArguments();
        int category_id = bundle.getInt("category_id");
        // A missing key reads as 0, so the arguments need both ids for the lookup to match the
        // intended pair.
        int sub_category_id = bundle.getInt("sub_category_id");
        List<SubCategoryTwo> subCategoryTwoList = SubCategoryTwo.getSubCategoryTwoByCatIdAndSubCatId(mContext, category_id, sub_category_id);
        CategoryTwoAdapter categoryTwoAdapter = new CategoryTwoAdapter(mContext, R.layout.row_category, subCategoryTwoList);
        ListView listView = (ListView) mRootView.findViewById(R.id.category_listview);
        listView.setAdapter(categoryTwoAdapter);

    }

}
