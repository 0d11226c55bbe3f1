/*
 * Starts the app from its splash screen, opens a product from the shop tab and taps its offer
 * sticker, then checks the offer's product list and how it handles a second page that holds no
 * more products. The splash loop, the class's own waitFor and find all work by idling the main
 * looper and walking the fragment container's views by id and exact text, so each step looks only
 * at what the previous one made visible. The server is started once for the class on port 443 and
 * stopped after it.
 */
package com.zalmelix.android.taxonomy.features.linksave.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.restapi.cms.model.Event;
import com.zalmelix.android.restapi.cms.model.EventType;
import com.zalmelix.android.taxonomy.features.linksave.viewmodel.LinkSaveViewModel;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** A product's multi-buy offer opens the list of the products in that offer. */
@RunWith(RobolectricTestRunner.class)
public class LinkSaveOffersTest {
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
    public void multiBuyOfferListsItsProducts() throws Exception {
        Intent main = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 300 rounds of idling and 100 ms sleeps, about 30 seconds, wait for the splash
        // screen to start its next activity; the loop stops as soon as an intent is found.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull("the splash screen opens the main screen", main);
        // The main screen is built from the splash's own intent, so it gets whatever the splash
        // put in it.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_shop);
        TextView tileTitle = waitFor(activity, R.id.item_title, "Conference Pears 4 pack");
        // waitFor returns null after about 10 seconds without a match, which this assertion turns
        // into a failure.
        assertNotNull("the shop page's offers show the product", tileTitle);
        ((View) tileTitle.getParent().getParent()).performClick();
        // The tile's click goes to the title's grandparent, and the product page is recognised by
        // the same product name in its title.
        assertNotNull(waitFor(activity, R.id.product_details_title, "Conference Pears 4 pack"));

        // the product's "2 for £2.50" offer
        activity.findViewById(R.id.fragment_container).findViewById(R.id.meat_sticker).performClick();

        // The offer list is recognised by its title, which must equal the offer text in full.
        assertNotNull(waitFor(activity, R.id.product_listing_title_tv, "2 for £2.50"));
        // The top fragment must be the offer list, not a shelf or product page.
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof LinkSaveFragment);
        assertFalse("no blank message line", activity.getFragmentSwitcher().getTopFragment().getView().findViewById(R.id.message).isShown());
        assertNotNull(waitFor(activity, R.id.item_title, "Conference Pears 4 pack"));
        // find is called directly, not waitFor, because the list is already loaded; a product from
        // another offer fails at once instead of after the wait.
        assertNull("a product of another offer", find(activity.findViewById(R.id.fragment_container), R.id.item_title, "Mature Cheddar 400g"));

        // scrolling on to a second page that holds no more products keeps the shown ones
        LinkSaveFragment page = (LinkSaveFragment) activity.getFragmentSwitcher().getTopFragment();
        // A ViewModelProvider owned by the fragment returns the fragment's existing instance of
        // that class if it has one, so the event acts on the list on screen.
        LinkSaveViewModel viewModel = new ViewModelProvider(page).get(LinkSaveViewModel.class);
        // A SCROLL_END event with maxPage 2 is sent as if the list had been scrolled to its end.
        page.onHandleEvent(viewModel, new Event(page.getMainProductListingViewId(), null, EventType.SCROLL_END, Collections.singletonMap("maxPage", 2)));
        // Polls up to 100 rounds until the items response reaches state 2; the loop ends either
        // way, and the checks after it decide the outcome.
        for (int i = 0; i < 100 && (viewModel.getItemsResponse().getValue() == null || viewModel.getItemsResponse().getValue().getState() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull("the shown products stay", waitFor(activity, R.id.item_title, "Conference Pears 4 pack"));
        assertFalse("no 'no products' message", page.getView().findViewById(R.id.message).isShown());
    }

    /** Runs the main looper until a shown view with that id has the text. */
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
        // The text must match in full, so a title with anything after the name does not match.
        if (v.getId() == id && v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        // Children are searched depth first, and the first match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
