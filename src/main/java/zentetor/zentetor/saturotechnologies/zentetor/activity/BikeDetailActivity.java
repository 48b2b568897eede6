/*
 * Shows one bike's details, read from Bike.getBike(this), along with a vendor taken from the
 * launching intent's "vendor" extra. initScreen fills the image pager, text fields and checkboxes,
 * and initToolbar then titles the bar with the bike name. The user type from AppUtil decides the
 * actions: sellers get the edit menu and no inquire button, while other users can inquire, which
 * opens OrderActivity with the same vendor.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ImagePagerAdapter;

public class BikeDetailActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; it is assigned in onCreate and never cleared here.
     */
    public static Activity mBikeDetailActivity = null;
    private Bike mBike;
    private MyDataClass mVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_detail);
        mBikeDetailActivity=this;
        // Must run before initToolbar, because the toolbar title reads mBike, which is set only in
        // initScreen.
        initScreen();
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolBar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mBike.getBike_name());
        toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only sellers get the edit menu; returning true for other users leaves them with an empty
        // options menu.
        if (AppUtil.getUserType(this).equals(getString(R.string.radio_seller))){
            getMenuInflater().inflate(R.menu.menu_bike_detail, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_edit) {
            editBike();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initScreen() {
        // The vendor extra is null when the intent lacks it, and it is forwarded as is to
        // OrderActivity.
        mBike=Bike.getBike(this);
        mVendor=getIntent().getParcelableExtra("vendor");
        ArrayList<String> images=new ArrayList<>();
        // Images keep slot order and skip null or empty slots, so a bike with only images 1 and 3
        // gets a two-page pager.
        if (!TextUtils.isEmpty(mBike.getImage_1()))
            images.add(mBike.getImage_1());
        if (!TextUtils.isEmpty(mBike.getImage_2()))
            images.add(mBike.getImage_2());
        if (!TextUtils.isEmpty(mBike.getImage_3()))
            images.add(mBike.getImage_3());

        initImageViewPager(images);
        ((TextView)findViewById(R.id.bike_d_name)).setText(mBike.getBike_name());
        ((TextView)findViewById(R.id.bike_d_mileage)).setText(mBike.getBike_mileage());
        ((TextView)findViewById(R.id.bike_d_fuel_type)).setText(mBike.getBike_fuel_type());
        ((TextView)findViewById(R.id.bike_d_engine_capacity)).setText(mBike.getBike_engine_capacity());
        ((TextView)findViewById(R.id.bike_d_rent_price)).setText(mBike.getBike_rent_price());
        ((TextView)findViewById(R.id.bike_d_brabd_name)).setText(mBike.getBrand_name());
        ((TextView)findViewById(R.id.bike_d_age)).setText(mBike.getBike_age());
        ((TextView)findViewById(R.id.bike_d_deposite)).setText(mBike.getBike_deposit_amount());
        // Only a stored value of exactly 1 checks the box; any other value leaves it unchecked.
        boolean puc=mBike.getBike_puc() == 1;
        boolean insurence=mBike.getBike_insurance() == 1;
        ((CheckBox)findViewById(R.id.puc)).setChecked(puc);
        ((CheckBox)findViewById(R.id.insurence)).setChecked(insurence);

        // The click listener below is still attached, but a seller cannot reach it because the
        // button is gone.
        if (AppUtil.getUserType(this).equals(getString(R.string.radio_seller))){
            findViewById(R.id.inquire).setVisibility(View.GONE);
        }
        findViewById(R.id.inquire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOrderActivity();
            }
        });

    }

    private void initImageViewPager(final ArrayList<String> imageUrls) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        ImagePagerAdapter fragmentAdapter = new ImagePagerAdapter(this, viewPager, indicator,true );

        // The indicator is hidden only for exactly one image; with no images it stays visible and
        // the pager gets no pages.
        if (imageUrls.size()==1)
            indicator.setVisibility(View.INVISIBLE);

        for(int i=0; i<imageUrls.size();i++) {
            String url = imageUrls.get(i);
            Bundle args = new Bundle();
            args.putString("image_url", url);
            // Each page receives the full list as well as its own URL.
            args.putStringArrayList("all_images",imageUrls);
            fragmentAdapter.addImage(ImagePagerAdapter.ImageFragment.class, args);
        }
    }



    /**
     * Opens the add screen with no extras and closes this one, so going back does not return here.
     */
    private void editBike() {
        Intent intent=new Intent(this,AddBikeActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToOrderActivity() {
        // Notification data is cleared before the order screen opens.
        SharedPreferencesUtil.clearNotificationData(this);
        Intent intent=new Intent(this,OrderActivity.class);
        intent.putExtra("vendor",mVendor);
        startActivity(intent);
    }
}
