/*
 * Tests the order flow between a vendor and a customer. Before each test, placeOrder registers a
 * vendor (account 1), adds one bike (item 1), registers a customer (account 2) and posts her order
 * (transaction 1). Later posts refer to those ids. The tests log in as one side through logInHome,
 * then open the customer's UserOrdersActivity or the Orders tab of the vendor profile. They open
 * an order in OrderActivity and accept, cancel, delete or rate it. Screen state is read through
 * status, and the server's record through serverStatus.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import zentetor.zentetor.saturotechnologies.zentetor.AppTestCase;
import zentetor.zentetor.saturotechnologies.zentetor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrdersTest extends AppTestCase {

    /** A vendor (Ravi Rentals, account 1) with one bike, a customer (Asha, account 2), and her pending order of the bike. */
    @Before
    public void pendingOrder() {
        placeOrder();
    }

    /**
     * The later posts hard-code ids 1 and 2, so the vendor must be registered first and the
     * customer second.
     */
    public static void placeOrder() {
        post("/register.php", "user_type", "Vendor", "email", "ravi@example.com", "password", "secret1",
                "full_name", "Ravi", "firm_name", "Ravi Rentals", "firm_address", "FC Road, Pune",
                "mobile", "9800000001", "category_id", "1,", "lat", "18.52", "lng", "73.85", "city", "Pune");
        post("/add_bike.php", "my_id", "1", "category_id", "1", "sub_category_id", "1", "bike_name", "Activa",
                "bike_brand_name", "Honda", "bike_engine_capacity", "110", "bike_rent_price", "300",
                "bike_deposite_amount", "1000");
        post("/register.php", "user_type", "User", "email", "asha@example.com", "password", "secret1",
                "first_name", "Asha", "sur_name", "Rao", "mobile", "9876543210", "city", "Pune");
        // The transaction time is sent as plain text, and the tests later compare list rows
        // against exactly that text.
        assertEquals("success", post("/transaction.php", "tran_type", "bike", "item_id", "1", "vendor_id", "1",
                "user_type", "User", "USER_ID", "2", "tran_date_time", "12/18/2026 10:00:00 AM").getAsJsonObject().get("success").getAsString());
    }

    private static RecyclerView waitForOrders(final Activity activity) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitUntil("the orders are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once an adapter is set and each of its items has a laid-out child
                // view, so the tests can then index rows with getChildAt.
                return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount();
            }
        });
        return list;
    }

    /** The customer logs in again and her order list is shown. */
    private UserOrdersActivity customersOrders() {
        // The returned home screen is not used. The login only has to happen before the orders
        // screen is built directly.
        logInHome("asha@example.com", false);
        return Robolectric.buildActivity(UserOrdersActivity.class).setup().get();
    }

    /** The customer opens My orders from the drawer and her pending order there. */
    @Test
    public void customerSeesHerOrders() throws Exception {
        MainActivity main = logInHome("asha@example.com", false);
        drawer(main, R.id.navigation_item_5);
        UserOrdersActivity orders = follow(main, UserOrdersActivity.class);
        RecyclerView list = waitForOrders(orders);
        // A row shows the bike name, brand, status text and order time, one per line.
        assertEquals("Activa\nHonda\nOrder Pending\n12/18/2026 10:00:00 AM\n", texts(list.getChildAt(0)));

        list.getChildAt(0).performClick();
        OrderActivity order = follow(orders, OrderActivity.class);
        String shown = texts(order.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Ravi Rentals"));
        assertTrue(shown, shown.contains("9800000001"));
        // On the customer's side a pending order hides its status (status gives null) and shows
        // neither button row.
        assertEquals(null, status(order));
        assertFalse(order.findViewById(R.id.btn_layout).isShown());
        assertFalse(order.findViewById(R.id.btn_layout_accept).isShown());
    }

    /** Turning the device keeps one order list on the screen. */
    @Test
    public void customerTurnsHerOrderList() {
        logInHome("asha@example.com", false);
        ActivityController<UserOrdersActivity> controller = Robolectric.buildActivity(UserOrdersActivity.class).setup();
        // Recreating the activity stands for turning the device. The content frame must still hold
        // exactly one child, not a second list added on top.
        controller.recreate();
        waitForOrders(controller.get());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.content_frame)).getChildCount());
    }

    /** The vendor's profile screen, its Orders tab listed. */
    private VendorBikeProfileActivity vendorOrders() {
        VendorBikeProfileActivity profile = follow(logInHome("ravi@example.com", true), VendorBikeProfileActivity.class);
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tab_layout);
        // The Orders tab is the third tab, at index 2.
        assertEquals("Orders", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        waitForOrders(profile);
        return profile;
    }

    /** Opens the first order of the list with a tap. */
    private static OrderActivity open(Activity list, int row) {
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        return follow(list, OrderActivity.class);
    }

    private static String status(Activity order) {
        TextView status = (TextView) order.findViewById(R.id.txt_order_status);
        int color = status.getCurrentTextColor();
        // Gives null while the status is hidden. Otherwise it gives the text, with " (green)" or "
        // (red)" appended when the text color matches green or red_dark, for example "Order
        // confirmed (green)". Any other color gets no suffix.
        return status.isShown() ? status.getText() + (color == order.getResources().getColor(R.color.green)
                ? " (green)" : color == order.getResources().getColor(R.color.red_dark) ? " (red)" : "") : null;
    }

    private String serverStatus(int order) throws Exception {
        JsonObject wrapper = post("/notification_get_users_item_information.php", "tran_id", "" + order, "user_type", "User")
                .getAsJsonObject();
        // Joins confirm_status and confirm_by with a space. A pending order gives "0 ", which has
        // an empty confirm_by. Accepting gives "1" plus the confirm text, and cancelling gives "2"
        // plus the reason.
        return wrapper.get("confirm_status").getAsString() + " " + wrapper.get("confirm_by").getAsString();
    }

    /** The vendor accepts the pending order; the customer then sees the vendor's confirm text. */
    @Test
    public void vendorAcceptsOrder() throws Exception {
        VendorBikeProfileActivity profile = vendorOrders();
        OrderActivity order = open(profile, 0);
        String shown = texts(order.findViewById(android.R.id.content));
        // The vendor sees the customer's details. The business name and the customer's button row
        // are hidden, and only the accept/cancel row shows.
        assertTrue(shown, shown.contains("User Detail\nName\nAsha Rao\nAddress\nPune"));
        assertFalse(order.findViewById(R.id.order_vbusiness_name).isShown());
        assertFalse(order.findViewById(R.id.btn_layout).isShown());
        assertTrue(order.findViewById(R.id.btn_layout_accept).isShown());

        click(order, R.id.btn_order_accept);
        clickButton(waitForDialog("Order confirmed successfully"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(order.findViewById(R.id.btn_layout_accept).isShown());
        // On the vendor's side the confirmed text carries no color suffix, because its color is
        // neither green nor red_dark.
        assertEquals("Order confirmed", status(order));
        assertEquals("1 Order confirmed by Ravi Rentals", serverStatus(1));

        UserOrdersActivity orders = customersOrders();
        RecyclerView list = waitForOrders(orders);
        assertTrue(texts(list), texts(list).contains("Order confirmed"));
        // The customer sees the vendor's confirm text, with the firm name, in green.
        assertEquals("Order confirmed by Ravi Rentals (green)", status(open(orders, 0)));
    }

    /**
     * Cancel offers two fixed reasons and Other; Other with no text sends nothing. Each way rejects
     * the order with its reason, which the vendor and the customer then read with the order.
     */
    @Test
    public void vendorCancelsOrdersWithReasons() throws Exception {
        // This second order (id 2) is listed first, as serverStatus(2) below confirms after acting
        // on row 0.
        post("/transaction.php", "tran_type", "bike", "item_id", "1", "vendor_id", "1", "user_type", "User",
                "USER_ID", "2", "tran_date_time", "12/19/2026 09:00:00 AM");
        VendorBikeProfileActivity profile = vendorOrders();
        OrderActivity order = open(profile, 0);
        click(order, R.id.btn_order_cancel);
        Dialog reasons = latestDialog();
        assertEquals("Bike is not available\nBike is under service\nOther reason\nCancel\n",
                texts(reasons.getWindow().getDecorView()));
        // reason_3 is Other reason, which opens a second dialog for typed text.
        reasons.findViewById(R.id.reason_3).performClick();
        Dialog other = latestDialog();
        other.findViewById(R.id.ok).performClick();
        // OK with an empty text keeps the dialog open, and the server record stays pending ("0 ").
        assertTrue(other.isShowing());
        assertEquals("0 ", serverStatus(2));
        ((EditText) other.findViewById(R.id.other_reason)).setText("Closed today");
        other.findViewById(R.id.ok).performClick();
        clickButton(waitForDialog("Order canceled by you"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(order.findViewById(R.id.btn_layout_accept).isShown());
        assertEquals("Order canceled by you reason : Closed today", status(order));
        assertEquals("2 Closed today", serverStatus(2));

        order = open(profile, 1);
        click(order, R.id.btn_order_cancel);
        // A fixed reason cancels at once, with no second dialog.
        latestDialog().findViewById(R.id.reason_1).performClick();
        waitForDialog("Order canceled by you");
        assertEquals("2 Bike is not available", serverStatus(1));

        // A fresh vendor list shows order 1 at row 1 with its fixed reason.
        assertEquals("Order canceled by you reason : Bike is not available", status(open(vendorOrders(), 1)));
        UserOrdersActivity orders = customersOrders();
        RecyclerView list = waitForOrders(orders);
        assertTrue(texts(list), texts(list).contains("Order canceled"));
        // The customer's first row is order 2, worded "by vendor" and shown in red.
        assertEquals("Order canceled by vendor reason : Closed today (red)", status(open(orders, 0)));
    }

    /**
     * A long press offers View, which opens that order even after a tap opened another one, and
     * Delete, which removes it.
     */
    @Test
    public void customerDeletesOrder() throws Exception {
        // A second bike (item 2) is ordered below, and that newer order becomes row 0.
        post("/add_bike.php", "my_id", "1", "category_id", "1", "sub_category_id", "1", "bike_name", "Pulsar",
                "bike_brand_name", "Bajaj", "bike_engine_capacity", "150", "bike_rent_price", "400");
        post("/transaction.php", "tran_type", "bike", "item_id", "2", "vendor_id", "1", "user_type", "User",
                "USER_ID", "2", "tran_date_time", "12/19/2026 09:00:00 AM");
        UserOrdersActivity orders = customersOrders();
        RecyclerView list = waitForOrders(orders);
        OrderActivity order = open(orders, 0);
        assertTrue(texts(order.findViewById(android.R.id.content)).contains("Pulsar"));
        order.onBackPressed();
        // Row 1 is the first order. View must open it even though the earlier tap opened row 0.
        list.getChildAt(1).performLongClick();
        latestDialog().findViewById(R.id.view_order).performClick();
        String shown = texts(follow(orders, OrderActivity.class).findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Activa") && shown.contains("Ravi Rentals"));

        list.getChildAt(1).performLongClick();
        latestDialog().findViewById(R.id.delete_order).performClick();
        waitForDialog("Order Deleted Successfully");
        assertEquals(1, list.getAdapter().getItemCount());
        // The deletion reaches the server too: one order is left for customer 2.
        assertEquals(1, post("/vendor_bike_orders.php", "USER_ID", "2").getAsJsonArray().size());
    }

    /** The vendor deletes an accepted order; the pending order that takes its row shows no status. */
    @Test
    public void vendorDeletesOrder() throws Exception {
        post("/transaction.php", "tran_type", "bike", "item_id", "1", "vendor_id", "1", "user_type", "User",
                "USER_ID", "2", "tran_date_time", "12/19/2026 09:00:00 AM");
        // Order 2 is confirmed on the server, so row 0 shows "Order confirmed".
        post("/vendor_order_confirm.php", "tran_id", "2", "confirm_status", "1", "user_type", "User");
        final RecyclerView list = waitForOrders(vendorOrders());
        assertEquals("Activa\nHonda\nOrder confirmed\n12/19/2026 09:00:00 AM\n", texts(list.getChildAt(0)));
        list.getChildAt(0).performLongClick();
        latestDialog().findViewById(R.id.delete_order).performClick();
        waitForDialog("Order Deleted Successfully");
        // The deleted row is removed once the list is drawn again, leaving one child.
        waitUntil("the list is drawn again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // The remaining order 1 is pending, and the vendor's row shows an empty status line for
        // it.
        assertEquals("Activa\nHonda\n\n12/18/2026 10:00:00 AM\n", texts(list.getChildAt(0)));
    }

    /** On an accepted order the vendor sees the customer's rating and rates her. */
    @Test
    public void vendorRatesCustomer() throws Exception {
        // Order 1 is accepted so that rating is possible. A second vendor (account 3) then rates
        // the customer 2, which is why the bar starts at 2.
        post("/vendor_order_confirm.php", "tran_id", "1", "confirm_status", "1", "user_type", "User");
        post("/register.php", "user_type", "Vendor", "email", "mira@example.com", "password", "secret1");
        post("/rating.php", "user_type", "Vendor", "USER_ID", "2", "vendor_id", "3", "new_rating", "2");
        OrderActivity order = open(vendorOrders(), 0);
        assertEquals("Order confirmed (green)", status(order));
        assertTrue(order.findViewById(R.id.image_user).isShown());
        RatingBar bar = (RatingBar) order.findViewById(R.id.ratingbar);
        assertEquals(2f, bar.getRating(), 0f);

        click(order, R.id.rate);
        Dialog rate = latestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(5f);
        rate.findViewById(R.id.rate).performClick();
        clickButton(waitForDialog("Thank you for your rating"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(rate.isShowing());
        // The bar now shows the average of the ratings given: (2 + 5) / 2 = 3.5.
        assertEquals(3.5f, bar.getRating(), 0f);
    }
}
