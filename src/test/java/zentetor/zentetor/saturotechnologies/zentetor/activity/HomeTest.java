/*
 * Tests the customer home screen with the CustomerTestCase helpers. home() registers and logs in a
 * customer and accepts the terms, and shown() returns the fragment in the content frame after
 * idling the main looper. The first test walks the tiles and drawer items, back handling on the
 * hotels web page, and the Share and Exit menu items. The second test checks that a sub-category
 * row opens either a nested list or the map. The third logs in by hand so it can stop the server
 * between login and the home screen.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.HomeFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.HotelsFragement;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.MapFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.SubCategoryOneFragment;
import zentetor.zentetor.saturotechnologies.zentetor.fragments.SubCategoryTwoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends CustomerTestCase {

    /** Home: tiles and drawer open the Bikes list, Cars is coming soon, Hotels' page, Share, Exit. */
    @Test
    public void homeOpensBikesCarsHotelsShareAndExit() throws Exception {
        MainActivity main = home("9876543210");
        assertTrue(shown(main) instanceof HomeFragment);

        click(main, R.id.imageview_1);
        assertTrue(shown(main) instanceof SubCategoryOneFragment);
        // The Bikes list fragment is added with the category name as its tag.
        assertEquals("Bikes", shown(main).getTag());
        String rows = texts(shown(main).getView());
        // Only the sub-categories of Bikes are listed; a row from another category must not
        // appear.
        assertTrue(rows, rows.contains("Scooters") && rows.contains("Motorbikes") && !rows.contains("SUVs"));

        drawer(main, R.id.navigation_item_1);
        assertTrue(shown(main) instanceof HomeFragment);
        drawer(main, R.id.navigation_item_2);
        assertTrue(shown(main) instanceof SubCategoryOneFragment);

        click(main, R.id.imageview_2);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        drawer(main, R.id.navigation_item_3);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        drawer(main, R.id.navigation_item_4);
        HotelsFragement hotels = (HotelsFragement) shown(main);
        assertEquals(main.getString(R.string.hotels_url), hotels.mWebView.getUrl());
        // After two history entries are pushed, the web view can go back exactly once.
        shadowOf(hotels.mWebView).pushEntryToHistory(main.getString(R.string.hotels_url));
        shadowOf(hotels.mWebView).pushEntryToHistory(main.getString(R.string.hotels_url) + "#rooms");
        // The first back press is spent on the web view's goBack, so the hotels page stays on
        // screen.
        main.onBackPressed();
        assertEquals(1, shadowOf(hotels.mWebView).getGoBackInvocations());
        assertTrue(shown(main) instanceof HotelsFragement);
        // Now there is no history left, so back leaves the hotels page.
        main.onBackPressed();
        assertFalse(shown(main) instanceof HotelsFragement);

        shadowOf(main).clickMenuItem(R.id.menu_share);
        // Share starts a chooser, and the actual SEND intent is carried inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.my_play_store_link)));

        shadowOf(main).clickMenuItem(R.id.menu_exit);
        // Confirming the exit dialog finishes MainActivity.
        clickButton(waitForDialog("Do you wanna exit from application"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /** A row with rows under it opens the next list in place, one without opens the map. */
    @Test
    public void subCategoryRowsOpenTheNextListOrTheMap() throws Exception {
        MainActivity main = home("9876543210");
        click(main, R.id.menu_1);

        // Scooters has no rows under it, so tapping it starts MapViewActivity with the row text as
        // the title.
        tapRow(main, "Scooters");
        MapViewActivity map = follow(main, MapViewActivity.class);
        assertEquals("Scooters", map.getSupportActionBar().getTitle());

        // The list is still on main. Motorbikes has rows under it, so they replace the list in the
        // same frame.
        tapRow(main, "Motorbikes");
        assertTrue(shown(main) instanceof SubCategoryTwoFragment);
        String rows = texts(shown(main).getView());
        assertTrue(rows, rows.contains("Cruiser") && rows.contains("Sports") && !rows.contains("Compact SUV"));

        // Sports has no rows under it. Its vendors open as a MapFragment in main's frame, with
        // category 1 and sub-category 2 as arguments. No bikes were added in this test, so the
        // empty-zone dialog appears.
        tapRow(main, "Sports");
        MapFragment vendors = (MapFragment) shown(main);
        assertEquals(1, vendors.getArguments().getInt("category_id"));
        assertEquals(2, vendors.getArguments().getInt("sub_category_id"));
        waitForDialog("Currently dont have any bikes in your zone");
    }

    /** The server is out of reach, so the categories never come: Bikes says so and home stays. */
    @Test
    public void bikesWithoutTheCategoriesSaysSo() throws Exception {
        VendorBikesTest.releaseDatabase();
        AccountActionsTest.registerOnServer("User", "ravi@example.com", "secret1");
        LoginActivity login = logIn("ravi@example.com", "secret1", false);
        waitForScreen(login);
        // The server stops after the login screen has settled but before the home screen syncs
        // categories. Tapping Bikes then finds no categories, shows the no_net toast, and leaves
        // home showing.
        mServer.stop();
        MainActivity main = follow(login, MainActivity.class);
        waitForDialog("Decline").findViewById(R.id.accept).performClick();
        click(main, R.id.imageview_1);
        assertEquals(main.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
