/*
 * Full-screen image pager: reads image URLs from the "all_images" Intent extra and adds one
 * ImagePagerAdapter.ImageFragment per URL, each with its URL under "image_url" in its arguments.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ImagePagerAdapter;

public class ZoomActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_zoom);
        ArrayList<String> all_images = getIntent().getStringArrayListExtra("all_images");
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, viewPager, indicator, false);
        // A null or empty list leaves the adapter with no pages. With exactly one image the page
        // indicator is hidden, as INVISIBLE rather than GONE, so it still takes its layout space.
        if (all_images != null && all_images.size() > 0) {
            if (all_images.size() == 1) {
                indicator.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < all_images.size(); i++) {
                String url = all_images.get(i);
                Bundle args = new Bundle();
                args.putString("image_url", url);
                pagerAdapter.addImage(ImagePagerAdapter.ImageFragment.class, args);
            }
        }
    }
}
