/*
 * Sets up a toolbar screen titled "My Orders" whose content frame holds a BikeOdrerFragment.
 * onCreate sets the layout and gives the toolbar an up arrow. It adds the fragment only on first
 * creation, and the up arrow closes the activity.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.BikeOdrerFragment;

public class UserOrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_orders);
        initToolbar();
        // On a recreation the fragment manager restores the orders fragment itself.
        if (savedInstanceState == null) {
            initScreen();
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no menu items beside the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // android.R.id.home is the toolbar up arrow enabled in initToolbar; any other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else result = super.onOptionsItemSelected(item);

        return result;
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Orders");
        toolBar.setTitleTextColor(getResources().getColor(R.color.button_text_color));
    }

    private void initScreen() {

        // The fragment gets an empty argument Bundle, and the "orders" tag lets the fragment
        // manager find it again.
        Bundle mBundle = new Bundle();

        BikeOdrerFragment mBikeOdrerFragment = new BikeOdrerFragment();
        mBikeOdrerFragment.setArguments(mBundle);

        FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
        mFt.add(R.id.content_frame, mBikeOdrerFragment, "orders");
        mFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFt.commit();
    }

}
