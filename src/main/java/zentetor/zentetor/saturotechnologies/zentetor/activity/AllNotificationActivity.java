/*
 * Shows the message stored in shared preferences under "all_msg" in a single text view, with an
 * options menu whose settings item is handled without doing anything.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;

public class AllNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notification);
        // Gives null when nothing is stored, in which case the text view shows empty text.
        String msg= SharedPreferencesUtil.getSharedPreferencesString(this,"all_msg",null);
        ((TextView)findViewById(R.id.text)).setText(msg);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all_notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Marks the settings item as handled without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
