/*
 * Walks a customer from the map to a vendor's bikes, through a bike's details and images, rating
 * the vendor and placing an order, all against data posted to the stub server. vendorsBikes builds
 * the same vendor, three bikes and two ratings for each test, then opens the vendor screen through
 * "Get Bike" and waits for its bike grid. The other helpers tap rows of that grid to reach the
 * detail screen. Results are checked on the screens and by reading back the vendor's orders from
 * the server.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

import java.util.Arrays;

import zentetor.zentetor.saturotechnologies.zentetor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BikeBookingTest extends CustomerTestCase {

    /**
     * The id that vendor() returned, kept for the rating posts and for checking the order's
     * vendor.
     */
    private int mVendor;

    /**
     * The customer (phone may be null) and "Speed Rentals" nearby with Activa (two images), Dio
     * (one) and a booked Pleasure; the customer rated it 4 and another customer 2. Gives the
     * vendor's screen that "Get Bike" opens from the map, its bikes loaded.
     */
    private VendorBikeProfileActivity vendorsBikes(String phone) throws Exception {
        MainActivity main = home(phone);
        // Places the vendor 0.005 degrees of latitude from the customer's position so that it is
        // close enough to appear on the map.
        mVendor = vendor("Speed Rentals", LAT + 0.005, LNG);
        bike(mVendor, "Activa", "300", PHOTO, PHOTO);
        bike(mVendor, "Dio", "250", PHOTO);
        bike(mVendor, "Pleasure", "200");
        // Marks bike 3, the third bike posted here, as running, so the vendor's grid leaves it
        // out.
        post("/update_bike_book.php", "bike_id", "3", "bike_running", "1");
        // Ratings 4 from user 1 and 2 from user 3 give the average of 3 that rateTheVendor
        // expects.
        post("/rating.php", "user_type", "User", "USER_ID", "1", "vendor_id", "" + mVendor, "new_rating", "4");
        post("/register.php", "user_type", "User", "email", "meera@example.com", "password", "secret1", "first_name", "Meera");
        post("/rating.php", "user_type", "User", "USER_ID", "3", "vendor_id", "" + mVendor, "new_rating", "2");
        MapViewActivity map = openMap(main, "Scooters");
        choose(map, "Speed Rentals", "Get Bike");
        final VendorBikeProfileActivity profile = follow(map, VendorBikeProfileActivity.class);
        // The bikes load asynchronously; the wait ends once the Bikes page's grid has an adapter.
        waitUntil("the vendor's bikes are listed", () -> grid(profile).getAdapter() != null);
        return profile;
    }

    private static GridView grid(VendorBikeProfileActivity profile) {
        // Page 1 is the Bikes tab; its view is null until its fragment has been created.
        View bikes = page(profile, 1).getView();
        return bikes == null ? null : (GridView) bikes.findViewById(R.id.grid_view);
    }

    private static BikeDetailActivity detail(VendorBikeProfileActivity profile, int position) {
        GridView grid = grid(profile);
        // Builds the row view from the adapter and taps it, as the user does on a grid item.
        grid.getAdapter().getView(position, null, grid).performClick();
        return follow(profile, BikeDetailActivity.class);
    }

    /** Get Bike: the vendor's Profile and Bikes tabs; Bikes lists its free bikes with their images. */
    @Test
    public void getBikeListsTheVendorsFreeBikes() throws Exception {
        VendorBikeProfileActivity profile = vendorsBikes("9876543210");
        assertEquals("Speed Rentals", profile.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Profile", tabs.getTabAt(0).getText());
        assertEquals("Bikes", tabs.getTabAt(1).getText());
        // The vendor screen opens on the Bikes tab, index 1.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.pager)).getCurrentItem());

        final GridView grid = grid(profile);
        // Only two of the three bikes are listed, because the running one is left out.
        assertEquals(2, grid.getAdapter().getCount());
        final View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Activa", ((TextView) row.findViewById(R.id.bike_name)).getText().toString());
        assertEquals("50 km/ltr", ((TextView) row.findViewById(R.id.bike_mileage)).getText().toString());
        assertEquals("Dio", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.bike_name)).getText().toString());
        // Images load in the background; the rounded drawable shows that display has finished.
        waitUntil("the bike's image is shown", () ->
                ((ImageView) row.findViewById(R.id.bike_image)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    /** A bike's detail: its fields and images (dots only for more than one); a tap zooms them. */
    @Test
    public void bikeDetailShowsTheBikeAndZoomsItsImages() throws Exception {
        final VendorBikeProfileActivity profile = vendorsBikes("9876543210");
        BikeDetailActivity detail = detail(profile, 0);
        assertEquals("Activa", detail.getSupportActionBar().getTitle());
        // The eight detail fields, in the order of the list.
        assertEquals(Arrays.asList("Activa", "Honda", "50", "Petrol", "110", "2", "300", "1000"), Arrays.asList(
                text(detail, R.id.bike_d_name), text(detail, R.id.bike_d_brabd_name), text(detail, R.id.bike_d_mileage),
                text(detail, R.id.bike_d_fuel_type), text(detail, R.id.bike_d_engine_capacity), text(detail, R.id.bike_d_age),
                text(detail, R.id.bike_d_rent_price), text(detail, R.id.bike_d_deposite)));
        assertTrue(((CheckBox) detail.findViewById(R.id.puc)).isChecked());
        assertFalse(((CheckBox) detail.findViewById(R.id.insurence)).isChecked());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        // Activa has two images, so the page dots are shown; Dio, with one image, hides them.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());

        // Tapping the first image page opens the zoom screen with every image of the bike.
        page(detail, 0).getView().performClick();
        ZoomActivity zoom = follow(detail, ZoomActivity.class);
        java.util.List<String> images = zoom.getIntent().getStringArrayListExtra("all_images");
        assertEquals(2, images.size());
        assertTrue(images.get(0), images.get(0).startsWith("http://127.0.0.1:18089/uploads/"));
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.pager)).getAdapter().getCount());
        page(zoom, 0).getView().performClick();
        // A tap inside the zoom screen opens nothing further.
        assertEquals(null, shadowOf(zoom).getNextStartedActivity());

        zoom.finish();
        detail.finish();
        final android.widget.ListAdapter before = grid(profile).getAdapter();
        // Pausing and resuming reloads the bikes, which the test sees as a new adapter instance.
        new Instrumentation().callActivityOnPause(profile);
        new Instrumentation().callActivityOnResume(profile);
        waitUntil("the bikes are listed again", () -> grid(profile).getAdapter() != before);
        BikeDetailActivity dio = detail(profile, 1);
        assertEquals("Dio", dio.getSupportActionBar().getTitle());
        assertEquals(1, ((ViewPager) dio.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, dio.findViewById(R.id.indicator).getVisibility());
    }

    /** Rate: the dialog starts at the customer's earlier stars; the profile shows the new average. */
    @Test
    public void rateTheVendor() throws Exception {
        VendorBikeProfileActivity profile = vendorsBikes("9876543210");
        // Switches to the Profile tab without smooth scrolling.
        selectTab(profile, 0);
        View vendor = page(profile, 0).getView();
        assertEquals("Speed Rentals", ((TextView) vendor.findViewById(R.id.txt_v_firm_name)).getText().toString());
        // (4 + 2) / 2 = 3 stars before this customer rates again.
        assertEquals(3f, ((RatingBar) vendor.findViewById(R.id.ratingbar)).getRating(), 0f);

        vendor.findViewById(R.id.rate).performClick();
        Dialog rate = latestDialog();
        RatingBar stars = (RatingBar) rate.findViewById(R.id.ratingbar);
        // The dialog starts at this customer's earlier rating of 4.
        assertEquals(4f, stars.getRating(), 0f);
        stars.setRating(5f);
        rate.findViewById(R.id.rate).performClick();
        clickButton(waitForDialog("Thank you for your rating"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(rate.isShowing());
        // The new rating replaces the old one: (5 + 2) / 2 = 3.5.
        assertEquals(3.5f, ((RatingBar) vendor.findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    /** Inquire and Confirm: the order is placed as pending and both screens close. */
    @Test
    public void bookABike() throws Exception {
        BikeDetailActivity detail = detail(vendorsBikes("9876543210"), 0);
        click(detail, R.id.inquire);
        OrderActivity order = follow(detail, OrderActivity.class);
        // The order screen combines the bike's fields with the vendor's contact details.
        assertEquals(Arrays.asList("Honda", "Activa", "110", "300", "1000", "Speed Rentals Owner", "Speed Rentals",
                "1 Main Road", "speed.rentals@example.com", "9822012345"), Arrays.asList(
                text(order, R.id.order_bike_brand_name), text(order, R.id.order_bike_name), text(order, R.id.order_bike_cc),
                text(order, R.id.order_bike_price), text(order, R.id.order_bike_deposit), text(order, R.id.order_vname),
                text(order, R.id.order_vbusiness_name), text(order, R.id.order_vaddress), text(order, R.id.order_vemail),
                text(order, R.id.order_vmobile)));
        assertTrue(order.findViewById(R.id.confirm).isShown());
        // Confirm is offered both as a button and as a toolbar menu item.
        assertTrue(((Toolbar) order.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_confirm).isVisible());

        click(order, R.id.confirm);
        clickButton(waitForDialog("Ordered successfully"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(order.isFinishing());
        assertTrue(detail.isFinishing());
        // Reads back the orders from the server; there must be exactly one, for the right bike and
        // vendor.
        JsonArray orders = post("/vendor_bike_orders.php", "USER_ID", "1").getAsJsonArray();
        assertEquals(1, orders.size());
        JsonObject placed = orders.get(0).getAsJsonObject();
        // Status 0 is the pending state of a newly placed order.
        assertEquals(0, placed.get("confirm_status").getAsInt());
        assertEquals("Activa", placed.getAsJsonObject("item").get("bike_name").getAsString());
        assertEquals(mVendor, placed.getAsJsonObject("user").get("vendor_id").getAsInt());
    }

    /** Without a phone in the profile, Confirm (button or menu) asks to update it and sends nothing. */
    @Test
    public void confirmWithoutAPhoneOpensTheProfileToEdit() throws Exception {
        // With no phone in the customer's profile, the order must not go through.
        BikeDetailActivity detail = detail(vendorsBikes(null), 1);
        click(detail, R.id.inquire);
        OrderActivity order = follow(detail, OrderActivity.class);
        // Uses the menu item here, while bookABike uses the button.
        shadowOf(order).clickMenuItem(R.id.action_confirm);
        clickButton(waitForDialog("You dont have contact number in your profile"), DialogInterface.BUTTON_POSITIVE);
        UserProfileActivity profile = follow(order, UserProfileActivity.class);
        // The profile opens ready to edit: the button row is shown and the mobile field is
        // enabled.
        assertTrue(profile.findViewById(R.id.btn_layout).isShown());
        assertTrue(profile.findViewById(R.id.u_mobile).isEnabled());
        assertFalse(order.isFinishing());
        // A JSON null reply shows that no order was stored.
        assertTrue(post("/vendor_bike_orders.php", "USER_ID", "1").isJsonNull());
    }
}
