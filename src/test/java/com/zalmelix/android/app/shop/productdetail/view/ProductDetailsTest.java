/*
 * Walks one long journey through the main activity against the stub backend: home page, shop tab,
 * the top offers list, three product pages and an alternatives shelf. Progress is observed, not
 * signalled. waitFor, shown and find search the fragment container's view tree depth first, and
 * waitFor pumps the main looper until a shown text view with the given id and exact text appears.
 * blanks counts shown, sized views that are empty text or spinners, so the page can be asserted to
 * have nothing blank or loading. Each step starts from the screen the previous one left, so the
 * steps cannot be reordered freely.
 */
package com.zalmelix.android.app.shop.productdetail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.direct.DirectActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.products.ui.detail.view.ProductDetailsFragment;
import com.zalmelix.android.search.view.ExtendedSearchView;
import com.zalmelix.android.taxonomy.features.shop.view.ShopFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.BackendServer;

/**
 * A product tile opens the product's details page with its name, price, the price it was before a
 * price drop, its review count and newest review ("all reviews" opens the rest); the shop page's top
 * offers lead to all offers ("View all"), the home page's listings have no "View all".
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    /**
     * Shared stub backend, started once before the class and stopped after it.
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
    public void productTileOpensItsDetails() throws Exception {
        Intent main = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 300 times, 100 ms apart, for the intent the splash starts; it stays null
        // until then.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull("the splash screen opens the main screen", main);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        // waitFor returns null after about ten seconds without a match, so assertNotNull turns a
        // timeout into a failure carrying the message.
        assertNotNull("the home page shows its price drops", waitFor(activity, R.id.item_title, "Easy Peeler Clementines 600g"));
        // shown returns null when no visible view with that id is anywhere under the container.
        assertNull("no listing of the home page leads to all offers", shown(activity.findViewById(R.id.fragment_container), R.id.view_all_btn));
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_shop);

        assertNotNull("the shop page's offers show the product", waitFor(activity, R.id.item_title, "Conference Pears 4 pack"));
        // Searches only the top fragment's own view for a visible message view.
        assertNull("no blank line at the shop page's foot", shown(activity.getFragmentSwitcher().getTopFragment().getView(), R.id.message));
        // Advances the looper's clock one second so work posted with a delay up to that runs
        // before the button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicks the first visible View all button; if none is shown, shown returns null and the
        // click throws.
        shown(activity.findViewById(R.id.fragment_container), R.id.view_all_btn).performClick();
        // Polls up to 50 times while the shop fragment is still on top, giving the switch to the
        // offers list time to happen.
        for (int i = 0; i < 50 && activity.getFragmentSwitcher().getTopFragment() instanceof ShopFragment; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("View all opens all offers", "TopOffersFragment",
                activity.getFragmentSwitcher().getTopFragment().getClass().getSimpleName());
        // The title sits two levels below the clickable tile, so the click goes to its
        // grandparent.
        TextView tileTitle = waitFor(activity, R.id.item_title, "Easy Peeler Clementines 600g");
        ((View) tileTitle.getParent().getParent()).performClick();

        assertNotNull(waitFor(activity, R.id.product_details_title, "Easy Peeler Clementines 600g"));
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof ProductDetailsFragment);
        View page = activity.getFragmentSwitcher().getTopFragment().getView();
        // Compared as displayed text, including the currency sign.
        assertEquals("£1.50", ((TextView) page.findViewById(R.id.price)).getText().toString());
        assertEquals("the price before the price drop", "£1.85", ((TextView) shown(page, R.id.was_price)).getText().toString());
        assertNull("a product without reviews shows no review count",
                shown(page.findViewById(R.id.pdpTitleSection), R.id.total_reviews_count_label));
        assertNull("an in-stock product offers no alternatives", shown(page, R.id.shop_alternatives));
        assertEquals("Add", ((TextView) shown(page, R.id.add_button_cart)).getText().toString());
        assertNotNull("no reviews yet: write one", waitFor(activity, R.id.write_review_button_primary, "Write a review"));
        // Walks the whole page; each shown, sized spinner or empty text view adds one.
        assertEquals("the page shows no blank control", 0, blanks(page));
        // View.NO_ID matches views with no id set, so the disclaimer entry is found by its text
        // alone.
        TextView disclaimer = waitFor(activity, View.NO_ID, "Product disclaimer");
        assertTrue("the disclaimer entry has a size", disclaimer.getHeight() > 0);
        ((View) disclaimer.getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NewProductDisclaimerFragment", activity.getFragmentSwitcher().getTopFragment().getClass().getSimpleName());
        assertNotNull("the disclaimer page has its words", waitFor(activity, View.NO_ID, activity.getString(R.string.product_disclaimer_text)));
        // Back returns from the disclaimer to the product page, where the search view is used
        // next.
        activity.onBackPressed();

        // a product with reviews: their count, the newest one, and all of them a tap away
        ExtendedSearchView search = activity.findViewById(R.id.action_search);
        // The search view is expanded before setQuery; the true argument submits the query.
        search.setIconified(false);
        shadowOf(Looper.getMainLooper()).idle();
        search.setQuery("apples", true);
        tileTitle = waitFor(activity, R.id.item_title, "Royal Gala Apples 6 pack");
        ((View) tileTitle.getParent().getParent()).performClick();
        assertNotNull(waitFor(activity, R.id.text, "Two apples had bruises on arrival."));
        page = activity.getFragmentSwitcher().getTopFragment().getView();
        // Both lookups are limited to the review section, so views with the same ids elsewhere on
        // the page are not counted.
        assertNull("the page's reviews have no vote bar", shown(page.findViewById(R.id.pdpReviewSection), R.id.buttons_container));
        assertNull("the page's reviews have no empty expand square", shown(page.findViewById(R.id.pdpReviewSection), R.id.toggle_expand));
        // Only checks that the label contains the digit 3, not its full wording.
        assertTrue(((TextView) shown(page.findViewById(R.id.pdpTitleSection), R.id.total_reviews_count_label))
                .getText().toString().contains("3"));
        shown(page, R.id.all_reviews_list_button).performClick();
        // All reviews starts a separate activity with the product id under "id", not a fragment.
        Intent reviews = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("910000001", reviews.getStringExtra("id"));

        // an out-of-stock product's alternatives: the in-stock products of its shelf
        search.setIconified(false);
        shadowOf(Looper.getMainLooper()).idle();
        search.setQuery("sparkling", true);
        tileTitle = waitFor(activity, R.id.item_title, "Sparkling Water 2L");
        ((View) tileTitle.getParent().getParent()).performClick();
        assertNotNull(waitFor(activity, R.id.product_details_title, "Sparkling Water 2L"));
        shown(activity.getFragmentSwitcher().getTopFragment().getView(), R.id.shop_alternatives).performClick();
        TextView alternative = waitFor(activity, R.id.shelf_item_title, "Still Spring Water 6 x 1.5L");
        assertNotNull("the shelf's still water is offered", alternative);
        // The alternative's title is a direct child of its card.
        View card = (View) alternative.getParent();
        // Height must equal the visible Add button's bottom plus the card's bottom padding, e.g. a
        // button ending at 300 with 16 padding needs a card 316 high, so nothing sits below the
        // button.
        assertEquals("its card ends at its Add", card.getHeight(), shown(card, R.id.add_button_cart).getBottom() + card.getPaddingBottom());
    }

    /** The first shown view with that id, or null. */
    private static View shown(View v, int id) {
        // The view itself is tested before its children, so the first match in depth-first child
        // order wins.
        if (v.getId() == id && v.isShown()) return v;
        // The instanceof check in the loop condition skips the loop for views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown views with a size that have no words (texts, buttons) or spin. */
    private static int blanks(View v) {
        // Adds one when the view is shown, has non-zero width and height, and is a progress bar or
        // a text view whose trimmed text is empty; buttons extend TextView, so an empty button
        // counts too.
        int n = v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && (v instanceof ProgressBar
                || v instanceof TextView && ((TextView) v).getText().toString().trim().isEmpty()) ? 1 : 0;
        // Adds the counts of every child recursively; children of a hidden parent are not shown,
        // so they add zero.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += blanks(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /** Runs the main looper until a shown view with that id has the text. */
    private static TextView waitFor(AsdaActivity activity, int id, String text) throws InterruptedException {
        // Up to 100 tries, 100 ms apart, about ten seconds; each try idles the looper first so
        // posted updates land before the search.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the fragment container is searched, so toolbar and bottom bar views never
            // match.
            TextView found = find(activity.findViewById(R.id.fragment_container), id, text);
            if (found != null) return found;
            Thread.sleep(100);
        }
        return null;
    }

    private static TextView find(View v, int id, String text) {
        // Needs all four: the same id, a TextView, shown, and exactly equal text (untrimmed,
        // case-sensitive).
        if (v.getId() == id && v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
