/*
 * Lets the user pick an address by panning a map, starting from a location passed in the intent or
 * from coordinates saved in shared preferences. Camera changes go to a Handler with a one-second
 * delay. When the delay passes, the handler reads the camera center and starts a background
 * reverse-geocoding task. The task posts its result back to the same handler, which shows it in a
 * text view. Choosing OK saves the last requested coordinates and the last address to shared
 * preferences and finishes with RESULT_OK.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Hashtable;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.HttpRetriver;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

public class MapAddressActivity extends AppCompatActivity {

    /**
     * Message codes for mRequestHandler: REQUEST_ADDRESS starts a lookup for the current camera
     * center, and UPDATE_ADDRESS carries a finished lookup back to the UI thread.
     */
    private static final int REQUEST_ADDRESS = 100;
    private static final int UPDATE_ADDRESS = 1;
    private HttpRetriver mHttpRetriever;
    private GoogleMap mMap;
    private TextView mAddress;
    private Location mLocation;
    private String mStrAddress;
    /**
     * Holds the start position at first, then the camera position read each time a lookup is
     * requested.
     */
    private CameraPosition mCameraPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_address);
        // May be null, in which case setUpMap falls back to the coordinates saved in preferences.
        mLocation = getIntent().getParcelableExtra("location");
        initToolBar();
        initScreen();
    }

    private void initToolBar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select address");
        tb.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_address, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_ok) {
            onOk();
        } else if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initScreen() {
        mAddress = (TextView)findViewById(R.id.address);
        mHttpRetriever = new HttpRetriver();
        startMap(this);
    }

    private void startMap(Context ctx) {
        // Once a map is held, repeated calls do nothing; if the fragment gives no map, no
        // listeners are set up at all.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.map)).getMap();
            if (mMap != null) {
               setUpMap(ctx);
            }
        }
    }

    private void setUpMap(Context ctx) {
        LatLng lat_lng;
        if (mLocation != null) {
            // A coordinate of exactly 0 on either axis counts as unset, so mCameraPos stays null,
            // the block below installs no listener and no lookup ever runs.
            if(mLocation.getLatitude() != 0 && mLocation.getLongitude() != 0) {
                lat_lng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                mCameraPos = new CameraPosition.Builder().target(lat_lng).zoom(13).build();
            }
        }
        else  {
            // Coordinates are stored as strings, as onOk writes them. mLocation is rebuilt from
            // them so onOk has a value even before any lookup finishes.
            double lat  = Double.valueOf(SharedPreferencesUtil.getSharedPreferencesString(this, "lat", null));
            double lng   = Double.valueOf(SharedPreferencesUtil.getSharedPreferencesString(this, "lng", null));
            lat_lng = new LatLng(lat, lng);
            mCameraPos = new CameraPosition.Builder().target(lat_lng).zoom(13).build();
            mLocation = new Location("");
            mLocation.setLatitude(lat);
            mLocation.setLongitude(lng);
        }

        if(mCameraPos != null) {
            // Move to the start position once the map is ready, then listen for user moves
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    mMap.setOnCameraChangeListener(mRequestListener);
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPos));
                }
            });
        }
    }

    /**
     * Created on the activity's thread, so both branches may touch views. REQUEST_ADDRESS reads
     * the settled camera; UPDATE_ADDRESS shows the task's address, or the error string when the
     * lookup found nothing.
     */
    Handler mRequestHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REQUEST_ADDRESS) {
                mCameraPos = mMap.getCameraPosition();
                doReverseGeocoding(mCameraPos.target.latitude, mCameraPos.target.longitude);
            } else if (msg.what == UPDATE_ADDRESS) {
                Bundle data = (Bundle) msg.obj;
                String address = data.getString("address");

                // An empty string means the lookup returned null, because the task turns null into
                // "".
                if(address.length()>0)
                    mAddress.setText(address);
                else
                    mAddress.setText(getResources().getString(R.string.error));
            }
        };
    };

    // Debounces camera moves so the address is looked up once the map settles
    private GoogleMap.OnCameraChangeListener mRequestListener = new GoogleMap.OnCameraChangeListener() {
        public void onCameraChange(CameraPosition cameraPosition) {
            // Each change cancels the pending request and posts it again 1000 ms later. For
            // example, events at 0, 300 and 800 ms produce a single lookup at 1800 ms.
            Message msg = Message.obtain(mRequestHandler, REQUEST_ADDRESS);
            mRequestHandler.removeMessages(REQUEST_ADDRESS);
            mRequestHandler.sendMessageDelayed(msg, 1000);
        }
    };

    private void doReverseGeocoding(double latitude, double longitude) {
        if (mLocation == null) {
            mLocation = new Location("");
        }
        // The requested center becomes the value onOk saves, even if the lookup for it has not
        // finished yet.
        mLocation.setLatitude(latitude);
        mLocation.setLongitude(longitude);
        mAddress.setText("Loading...");

        // Coordinates travel as strings in a Hashtable and are parsed back with Double.valueOf in
        // the task.
        Hashtable<String, String> hash = new Hashtable<>();
        hash.put("lat", String.valueOf(latitude));
        hash.put("lng", String.valueOf(longitude));

        new ReverseGeocodingTask().execute(hash);
    }

    /**
     * mLocation holds the start position, then the coordinates of the last lookup request.
     * mStrAddress stays null until the first lookup completes.
     */
    private void onOk() {
        SharedPreferencesUtil.putSharedPreferencesString(MapAddressActivity.this, "lat", Double.toString(mLocation.getLatitude()));
        SharedPreferencesUtil.putSharedPreferencesString(MapAddressActivity.this,"lng", Double.toString(mLocation.getLongitude()));
        SharedPreferencesUtil.putSharedPreferencesString(MapAddressActivity.this, "address", mStrAddress);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private class ReverseGeocodingTask extends AsyncTask<Hashtable<String, String>, Void, Void> {
        @Override
        protected Void doInBackground(Hashtable<String, String>... params) {
            Hashtable<String, String> ht = params[0];

            // Runs off the UI thread. mStrAddress is written here and read by onOk on the UI
            // thread.
            String addressText = AppUtil.getAddressFromGPSData(Double.valueOf(ht.get("lat")), Double.valueOf(ht.get("lng")), mHttpRetriever);
            mStrAddress = (addressText != null)?addressText:"";

            Bundle data = new Bundle();
            data.putInt("lat", (int) (Double.valueOf(ht.get("lat")) * 1E6));
            data.putInt("lng", (int) (Double.valueOf(ht.get("lng")) * 1E6));
            data.putString("address", mStrAddress);

            // Hands the result to mRequestHandler so the text view is updated on the UI thread.
            Message.obtain(mRequestHandler, UPDATE_ADDRESS, data).sendToTarget();
            return null;
        }
    }

}
