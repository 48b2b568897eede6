/*
 * Array adapter that lists categories as checkbox rows and marks those whose id is among the
 * vendor's category ids. The constructor reads those ids once through VendorCategory, so later
 * changes show only in a new adapter.
 */
package zentetor.zentetor.saturotechnologies.zentetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;
import zentetor.zentetor.saturotechnologies.zentetor.widget.CheckableRelativeLayout;

public class CategoryAdapter extends ArrayAdapter<Category> {

	ArrayList<Category> mCategories;
	int resLayout;
	Context context;
	View row;
	List<Integer> mVendorCategorieIds;

	public CategoryAdapter(Context context, int textViewResourceId, ArrayList<Category> categories) {
		super(context, textViewResourceId, categories);
		this.mCategories = categories;
		resLayout = textViewResourceId;
		this.context = context;
		mVendorCategorieIds = VendorCategory.getAllVendorCategorieIds(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is reused when given, so the checkable layout's state is set in both
		// branches below to overwrite the previous row's.
		row = convertView;
		
		if(row == null)
		{
			LayoutInflater ll = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = ll.inflate(resLayout, parent, false);
		}
		
		Category category = mCategories.get(position);
		
		if (category != null) {
			((CheckBox) row.findViewById(R.id.myCheckBox)).setText(category.getCategory_name());
			((CheckBox) row.findViewById(R.id.myCheckBox)).setChecked(true);
		} else {
			((CheckBox) row.findViewById(R.id.myCheckBox)).setText("...");
		}

		// The checked state goes on the CheckableRelativeLayout and depends on whether the
		// category id is in the vendor ids; a null category is always unchecked and its label
		// reads "...".
		if(category != null && mVendorCategorieIds.contains(category.getCategory_id())){
			((CheckableRelativeLayout) row.findViewById(R.id.checkable_layout)).setChecked(true);
		}else{
			((CheckableRelativeLayout) row.findViewById(R.id.checkable_layout)).setChecked(false);
		}

		return row;
	}
}
