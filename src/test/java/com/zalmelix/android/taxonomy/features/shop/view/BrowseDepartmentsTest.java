/*
 * Starts the app from its splash screen and walks the shop tab from the super departments down to
 * a milk shelf, checking tile layout, arrows, names and prices on the way. It then pushes the
 * special offers menu on top of the shelf and presses its retry button, first with the menu at
 * hand and then twice after dropping the taxonomy cache. It checks that no spinner stays shown and
 * that the menu's load LiveData ends with a single observer. waitFor and find match titles by id
 * and by text, allowing a count in brackets after it.
 */
package com.zalmelix.android.taxonomy.features.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.cmsprovider.AsdaCMSConfig;
import com.zalmelix.android.taxonomy.features.menu.GenericMenuFragment;
import com.zalmelix.android.taxonomy.features.shelf.view.ShelfFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;

/**
 * The shop tab lists the super departments; department, aisle and shelf tiles lead down to a
 * shelf whose product tiles show names and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDepartmentsTest {
    /**
     * One server for all tests of the class, started before and stopped after them.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void shopTabLeadsDownToAShelfOfPricedProducts() throws Exception {
        Intent main = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 300 rounds of idling and 100 ms sleeps, about 30 seconds, wait for the splash
        // screen to start the main screen.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull("the splash screen opens the main screen", main);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_shop);
        // the super departments are listed one under another
        View fresh = (View) waitFor(activity, R.id.taxonomy_text, "Fresh Food").getParent();
        TextView bakery = waitFor(activity, R.id.taxonomy_text, "Bakery, Cupboard & Drinks");
        assertNotNull("the second super department is listed too", bakery);
        // The first tile's bottom equals the second's top, so the two tiles sit one under another
        // with no gap.
        assertEquals(fresh.getBottom(), ((View) bakery.getParent()).getTop());

        // Each tap opens the next level, so every tile is awaited only after the tap on the one
        // before it; "Milk" after "Milk & Butter" relies on find wanting a bracket after the name.
        for (String tile : new String[] {"Fresh Food", "Chilled Food", "Milk & Butter", "Milk"}) {
            TextView title = waitFor(activity, R.id.taxonomy_text, tile);
            assertNotNull("tile " + tile + " is shown", title);
            ImageView arrow = ((View) title.getParent()).findViewById(R.id.right_arrow_image);
            // A hidden arrow passes; a shown one must have a picture.
            assertTrue("tile " + tile + ": a shown arrow has its picture", !arrow.isShown() || arrow.getDrawable() != null);
            ((View) title.getParent()).performClick();
        }
        assertNotNull(waitFor(activity, R.id.item_title, "Semi Skimmed Milk 4 pints"));
        // The top fragment must be a shelf, not another menu level.
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof ShelfFragment);
        // The price is read from the title's parent tile: £1.45.
        View tile = (View) waitFor(activity, R.id.item_title, "Semi Skimmed Milk 4 pints").getParent();
        assertEquals("£1.45", ((TextView) tile.findViewById(R.id.item_cost)).getText().toString());
        assertNotNull(waitFor(activity, R.id.item_title, "Whole Milk 2 pints"));

        // the special offers menu shows no spinner once loaded, nor after a retry that finds it at hand
        GenericMenuFragment offers = GenericMenuFragment.Companion.newInstance(true, "special offers");
        ((BaseFragment) activity.getFragmentSwitcher().getTopFragment()).push(offers);
        // Waits until the pushed fragment has a view and its container has a child, up to 100
        // rounds of 100 ms.
        for (int i = 0; i < 100 && (offers.getView() == null || ((ViewGroup) offers.getView().findViewById(R.id.container)).getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the menu is shown", ((ViewGroup) offers.requireView().findViewById(R.id.container)).getChildAt(0).isShown());
        assertFalse("no spinner over the menu", offers.requireView().findViewById(R.id.loading_page).isShown());
        // This retry finds the menu already loaded, so one idle is enough and no spinner may show
        // after it.
        offers.requireView().findViewById(R.id.btnRetryApi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no spinner after a retry", offers.requireView().findViewById(R.id.loading_page).isShown());

        // retries that find the menu dropped (as signing in drops it) wait on one load listener, not one each
        for (int round = 0; round < 2; round++) {
            // Dropping the taxonomy cache makes the next retry load the menu again, and each round
            // waits, up to about 10 seconds, for the spinner to go.
            AsdaCMSConfig.INSTANCE.getRepository().invalidateTaxonomyCache();
            offers.requireView().findViewById(R.id.btnRetryApi).performClick();
            for (int i = 0; i < 100 && offers.requireView().findViewById(R.id.loading_page).isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        assertFalse("the menu is shown again", offers.requireView().findViewById(R.id.loading_page).isShown());
        // mObservers is the observer map inside LiveData, read by reflection; a size of 1 after
        // two reloading retries means the retries did not each add their own observer.
        Object listeners = ReflectionHelpers.getField(
                AsdaCMSConfig.INSTANCE.getTaxonomyMenuManager().getLoadListenerOffersTaxonomyLiveData(), "mObservers");
        assertEquals("one load listener", 1, ((SafeIterableMap<?, ?>) listeners).size());
    }

    /** Runs the main looper until a view with that id shows the text (a tile title may end in its count). */
    private static TextView waitFor(AsdaActivity activity, int id, String text) throws InterruptedException {
        // 100 rounds of idling and 100 ms sleeps give about 10 seconds before null is returned.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(activity.findViewById(R.id.fragment_container), id, text);
            if (found != null) return found;
            Thread.sleep(100);
        }
        return null;
    }

    private static TextView find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            String shown = ((TextView) v).getText().toString();
            // A title matches when it equals the text or goes on with a space and a bracket:
            // "Milk" matches "Milk (24)" but not "Milk & Butter".
            if (shown.equals(text) || shown.startsWith(text + " (")) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched depth first, and the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
