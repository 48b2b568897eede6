/*
 * Shows a MapFragment for one subcategory and lets the user filter it by distance and price. The
 * km and price values live both in fields and in shared preferences. onCreate loads them, a
 * dialog's seek bars edit the fields, and OK saves them and asks the fragment for filtered data.
 * Refresh and any returning activity result reload the saved values and apply them to the fragment
 * again. mMapFragement is created in onCreate, and these later calls rely on it being there.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MapFragment;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

public class MapViewActivity extends AppCompatActivity {

    private SubCategoryOne mSubcategoryOne;
    private MapFragment mMapFragement;
    /**
     * Search radius in km, 1 until loaded from preferences.
     */
    private int mKm = 1;
    private String mPrice;
    /**
     * Public request code; onActivityResult does not compare against it and reacts to any result.
     */
    public static int MAPRESPONSE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        // initToolbar and initFragement dereference this without a null check, so the intent must
        // carry it.
        mSubcategoryOne = getIntent().getParcelableExtra("subcategory_one");
        mKm = SharedPreferencesUtil.getSharedPreferencesInt(MapViewActivity.this, "km", 1);
        // Price is kept as a string, "1000" by default, and parsed to an int only to set the seek
        // bar.
        mPrice = SharedPreferencesUtil.getSharedPreferencesString(MapViewActivity.this, "price", "1000");
        initToolbar();
        initFragement();
    }

    private void initToolbar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mSubcategoryOne.getSubcategory_name());
        tb.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    private void initFragement() {
        Bundle args = new Bundle();
        mMapFragement = new MapFragment();
        args.putInt("category_id", mSubcategoryOne.getCategory_id());
        args.putInt("sub_category_id", mSubcategoryOne.getSubcategory_id());
        mMapFragement.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with the subcategory name and reads its category and subcategory
        // ids from the arguments bundle.
        fragmentTransaction.replace(R.id.content_frame, mMapFragement, mSubcategoryOne.getSubcategory_name());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            // Home returns true directly, while filter and refresh fall through to the superclass
            // result.
            return true;
        } else if(id == R.id.menu_filter) {
            showFilterDialog();
        } else if(id == R.id.menu_refresh) {
            mKm = SharedPreferencesUtil.getSharedPreferencesInt(this, "km", mKm);
            // Defaults to null here, unlike onCreate's "1000", so with no saved price the fragment
            // receives null.
            mPrice = SharedPreferencesUtil.getSharedPreferencesString(this, "price", null);
            mMapFragement.getFilteredData(mKm, mPrice);
        }

        return super.onOptionsItemSelected(item);
    }

    private void showFilterDialog() {
        final Dialog dialog = new Dialog(this);
        // The dialog is not cancelable and closes only through Cancel or OK. Cancel does not
        // restore mKm or mPrice, so dragged values stay in the fields until a refresh or result
        // reloads them.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.setTitle("Set filter");

        (dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        (dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Values are saved before fetching, so refresh and onActivityResult later reload
                // the same values.
                SharedPreferencesUtil.putSharedPreferencesInt(MapViewActivity.this, "km", mKm);
                SharedPreferencesUtil.putSharedPreferencesString(MapViewActivity.this, "price", mPrice);
                mMapFragement.getFilteredData(mKm, mPrice);
            }
        });

        SeekBar seekDistance =(SeekBar) dialog.findViewById(R.id.seekBar1);
        seekDistance.setProgress(mKm);
        final TextView resultMetroe = (TextView) dialog.findViewById(R.id.textView1);
        resultMetroe.setText(mKm +" KM");

        SeekBar seekPrice = (SeekBar) dialog.findViewById(R.id.seekBar2);
        // A null or empty price becomes "0" and leaves the seek bar at its layout default; any
        // other value must parse as an int.
        if(TextUtils.isEmpty(mPrice)) {
            mPrice = "0";
        } else {
            seekPrice.setProgress(Integer.parseInt(mPrice));
        }
        final TextView resultPrice = (TextView) dialog.findViewById(R.id.textView2);
        resultPrice.setText(mPrice + "  (Local Currency)");

        seekDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // The fields change on every drag step, but the labels update only when the drag
                // ends.
                mKm = progresValue;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                resultMetroe.setText(mKm + " km");
            }
        });

        seekPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                mPrice = Integer.toString(progresValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                resultPrice.setText(mPrice + " (Local Currency)");
            }
        });


        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from preferences for any request and result code, keeping the current km if none
        // is saved and passing null price if none is saved.
        mKm = SharedPreferencesUtil.getSharedPreferencesInt(this, "km", mKm);
        mPrice = SharedPreferencesUtil.getSharedPreferencesString(this, "price", null);
        mMapFragement.getFilteredData(mKm, mPrice);
    }
}
