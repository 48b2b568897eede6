/*
 * Shows the first level of subcategories for one category. The category id and title come from the
 * fragment arguments, the matching SubCategoryOne items come from the model's static lookup, and a
 * CategoryOneAdapter binds them to the list view as row_category rows.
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
import zentetor.zentetor.saturotechnologies.zentetor.adapter.CategoryOneAdapter;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;

public class SubCategoryOneFragment extends Fragment {
    private View mRootView;
    private Context mContext;
    private String mTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_cat_one, null);
        mContext = getActivity();
        // Must run after the inflate and context steps above, since it reads both mRootView and
        // mContext.
        initList();
        return mRootView;
    }

    private void initList() {
        Bundle bundle = getArguments();
        // Bundle.getInt gives 0 when the key is absent, so a caller that leaves out category_id
        // gets the list for id 0 rather than an error.
        int category_id = bundle.getInt("category_id");
        mTitle = bundle.getString("title");
        List<SubCategoryOne> subCategoryOneList = SubCategoryOne.getSubCategoryOneList(mContext, category_id);
        CategoryOneAdapter categoryOneAdapter = new CategoryOneAdapter(mContext, R.layout.row_category, subCategoryOneList);
        ListView listView = (ListView) mRootView.findViewById(R.id.category_listview);
        listView.setAdapter(categoryOneAdapter);

    }
}
