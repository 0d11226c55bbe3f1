/*
 * Drives the app through Robolectric against a BackendServer, from the splash screen to the main
 * activity, then works its header search. It covers popular terms, type-ahead suggestions,
 * submitted searches with their product lists, paging on scroll, an empty result, a search intent
 * and opening a suggested product. A guest's Add leads through a dialog to the sign-in activity,
 * whose result is fed back so the trolley holds the product. Network answers arrive on other
 * threads, so each step is followed by settle, which lets the main looper run what they post.
 */
package com.zalmelix.android.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.app.shop.ShelfRecipesTabbedFragment;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.products.ui.detail.view.ProductDetailsFragment;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;

/**
 * The header's search box lists popular searches, suggests terms, categories and products while a term
 * is typed, opens the search results with the matching products, and says when nothing matches. A guest's Add on a
 * result asks to sign in, and signing in adds the product to the trolley.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsTest {
    /**
     * One server on port 443 serves every test method of the class; it is started before the first
     * test and stopped after the last.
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

    /**
     * Runs the main looper's queue and sleeps 100 ms, thirty times over, about three seconds. This
     * lets answers posted from background threads be handled before the next check.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void typedTermShowsMatchingProducts() throws Exception {
        // setup takes the splash through create, start and resume. It starts the main activity
        // only later, so its started intents are polled.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = null;
        // Polls up to 300 times at 100 ms, about thirty seconds, running the looper each pass. It
        // stops once the splash has started the next activity.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull(main);
        // The main activity is built from the splash's own intent, so it gets the same extras.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        settle();

        ExtendedSearchView search = activity.findViewById(R.id.action_search);
        // Opening the search view with no text shows the popular searches.
        search.setIconified(false);
        settle();
        View popular = activity.findViewById(R.id.popular_search_container);
        assertTrue("the popular searches show", popular.isShown());
        assertEquals("the ten first terms of the app's search terms", 10,
                ((RecyclerView) popular.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Submit false only sets the text, which brings up type-ahead; the submit true below runs
        // the search.
        search.setQuery("chee", false);
        settle();
        View typeAhead = activity.findViewById(R.id.autosuggest_container);
        String suggested = texts(typeAhead);
        // For chee, the suggestions must hold both a category and a product.
        assertTrue(suggested, typeAhead.isShown() && suggested.contains("Cheese & Eggs") && suggested.contains("Mature Cheddar 400g"));

        search.setQuery("milk", true);
        settle();

        Fragment top = activity.getFragmentSwitcher().getTopFragment();
        assertTrue("search results are shown: " + top, top instanceof ShelfRecipesTabbedFragment);
        // Exactly one Filter button is shown, and no shown text view is blank (shownCount with id
        // 0).
        assertEquals("one Filter button", 1, shownCount(top.getView(), R.id.filter_button));
        assertEquals("no blank line", 0, shownCount(top.getView(), 0));
        RecyclerView list = top.getView().findViewById(R.id.product_listing_container_rv);
        assertEquals("the two milk products of the catalogue", 2, list.getAdapter().getItemCount());
        // The list creates its rows only once it is measured and laid out; without this,
        // getChildAt(0) gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.item_title);
        TextView price = list.getChildAt(0).findViewById(R.id.item_cost);
        assertEquals("Semi Skimmed Milk 4 pints", title.getText().toString());
        assertEquals("£1.45", price.getText().toString());
        // A product without ratings hides its rating bar.
        assertFalse("no empty rating stars", list.getChildAt(0).findViewById(R.id.rating_bar).isShown());

        // a guest's Add asks to sign in; signing in there adds the product to the trolley
        list.getChildAt(0).findViewById(R.id.add_button_cart).performClick();
        settle();
        // The latest dialog the app showed, expected to be the sign-in question.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("a guest is asked to sign in", ask instanceof AlertDialog && ask.isShowing());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Starting sign-in is posted to the looper, so it runs here before the started activities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Entries are taken off the queue of activities started for a result until the sign-in one
        // is found or the queue runs out.
        ShadowActivity.IntentForResult signIn; // (the start of this main screen is listed first)
        do signIn = shadowOf(activity).getNextStartedActivityForResult();
        while (signIn != null && !LoginSpActivity.class.getName().equals(signIn.intent.getComponent().getClassName()));
        assertNotNull("the sign-in screen starts", signIn);
        // The login screen is built from the same intent the main activity started it with.
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class, signIn.intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // Signing in goes through the server, so the looper is run for up to thirty seconds until
        // the login screen finishes.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Robolectric does not pass results between separately built activities, so the login's
        // result code and intent are handed to the main activity by hand.
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        // The milk's sku must now be among the cart manager's items.
        assertTrue("the milk is in the trolley", CartManager.Companion.getInstance().getCartItems().stream()
                .anyMatch(item -> "910000022".equals(item.getSkuId())));
        // the tile's button reads its trolley quantity, and still does after a rebind
        list = activity.getFragmentSwitcher().getTopFragment().getView().findViewById(R.id.product_listing_container_rv);
        // After sign-in, the tile's Add button shows the trolley quantity, 1.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.add_button_cart)).getText().toString());
        // Rebinding every row must not reset the shown quantity.
        list.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.add_button_cart)).getText().toString());

        // a term matching more than a page: at the end of the results the next page shows too
        search.setIconified(false);
        // er matches more products than one page holds, so a second page is needed.
        search.setQuery("er", true);
        settle();
        View results = activity.getFragmentSwitcher().getTopFragment().getView();
        // Called here for its measuring and layout, which give the scroll view's content its
        // height.
        texts(results);
        NestedScrollView scroll = results.findViewById(R.id.search_scroll_container);
        // Scrolling by the content's full height puts the view at the end of the results.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // The view tree observer's scroll listeners would normally be called on the next frame.
        // Calling dispatchOnScrollChanged now lets the next page load.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged"); // as the next frame does
        settle();
        list = results.findViewById(R.id.product_listing_container_rv);
        // Both pages together give 16 products, with Sparkling Water 2L among them.
        assertEquals("the 16 products matching \"er\"", 16, list.getAdapter().getItemCount());
        assertTrue(texts(results).contains("Sparkling Water 2L"));

        search.setIconified(false);
        search.setQuery("zzqx", true);
        settle();
        View page = activity.getFragmentSwitcher().getTopFragment().getView();
        // An unmatched term shows the empty-results view, whose title repeats the term.
        assertTrue("nothing matches", page.findViewById(R.id.no_search_results).isShown());
        assertTrue(((TextView) page.findViewById(R.id.null_results_title)).getText().toString().contains("zzqx"));

        // a voice search: the recogniser's "mail" is searched as milk
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent("com.google.android.gms.actions.SEARCH_ACTION").putExtra(SearchManager.QUERY, "mail")));
        // The search intent delivered through onNewIntent runs a new search.
        settle();
        page = activity.getFragmentSwitcher().getTopFragment().getView();
        list = page.findViewById(R.id.product_listing_container_rv);
        // A missing list counts as 0, so a failure reports the page's texts in its message rather
        // than a null pointer error.
        assertEquals("a spoken \"mail\" finds the two milk products: " + texts(page), 2, list == null ? 0 : list.getAdapter().getItemCount());

        // a suggested product opens its page on the shop tab
        search.setIconified(false);
        // The reopened box settles before typing, so the suggestions come from the new text.
        settle();
        search.setQuery("apple", false);
        settle();
        assertTrue(texts(activity.findViewById(R.id.autosuggest_container)).contains("Orchard Royal Gala Apples 6 pack"));
        // findViewById returns the first suggested item in view order, here the apples.
        activity.findViewById(R.id.autosuggest_container).findViewById(R.id.search_item_layout).performClick();
        settle();
        // The product's page becomes the top fragment.
        assertTrue("the product's page is shown", activity.getFragmentSwitcher().getTopFragment() instanceof ProductDetailsFragment);
    }

    /** Shown views with that id, or (id 0) shown texts without words. */
    private static int shownCount(View v, int id) {
        // The view counts once if it is shown and either has the id or, for id 0, is a TextView
        // (not an EditText) whose trimmed text is empty.
        int n = v.isShown() && (id == 0 ? v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().isEmpty() : v.getId() == id) ? 1 : 0;
        // Children of a ViewGroup are counted recursively; any other view adds only itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shownCount(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    /** The texts of the shown text views under v, laid out on a phone screen. */
    private static String texts(View v) {
        // Exact 1080 by 1920 specs size the tree like a phone screen, so lists create their rows
        // before the texts are gathered.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return shownTexts(v);
    }

    private static String shownTexts(View v) {
        // A hidden view ends the walk for its whole subtree, since isShown is false below it too.
        if (!v.isShown()) return "";
        // Every TextView, buttons and edit fields included, gives its text followed by a newline,
        // and the walk does not go below it.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(shownTexts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
