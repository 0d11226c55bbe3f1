/*
 * Runs the "before you go" screen against a stub backend after signing in and seeding the trolley.
 * The screen is built with the total text that checkout passes. The test then reads the suggestion
 * tiles, adds one and waits for the trolley and the shown total to follow. Continue must finish
 * the screen with RESULT_OK. A second add seeds an incomplete offer, and a fresh screen built from
 * the same intent lists it. Results arrive asynchronously, so reads are preceded by waits that
 * idle the main looper.
 */
package com.zalmelix.android.cxo.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * The "before you go" screen shown on the way to checkout lists suggested items; one added
 * there goes into the trolley, one out of stock offers no Add, and Continue goes on with checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class BeforeYouGoTest {
    /**
     * Shared by the test class; started before its tests and stopped after them.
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
     * At most 300 rounds of a main-looper idle and a 100 ms sleep; if the condition never holds it
     * returns after about 30 seconds without failing.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * A fixed 30 rounds, about 3 seconds, for work with nothing to poll.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        AtomicBoolean bootstrapped = new AtomicBoolean();
        // Registered before login begins, so the bootstrap signal cannot arrive unobserved.
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        // Login runs on the io scheduler; this polls until bootstrap finished and the user is
        // logged in.
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    @Test
    public void suggestedItemGoesIntoTheTrolley() throws Exception {
        signIn();
        CartManager cart = CartManager.Companion.getInstance();
        ArrayList<Object> items = new ArrayList<>();
        items.add(new Items("910000022", 2.0, "EA", null, null));
        AtomicBoolean added = new AtomicBoolean();
        // The add is chained inside findCart's success, so the item goes into a cart that has been
        // fetched; added takes the emitted value, so only a true result ends the wait early.
        cart.findCart().subscribe(ok -> cart.addItem(items, null, "test", null).subscribe(added::set));
        waitFor(added::get);

        // Opened the way the trolley's checkout opens it, with the trolley total.
        Intent intent = new Intent(AsdaApplication.getInstance(), CXOBYGActivity.class);
        // The screen shows this text as given, so the first total check reads back exactly
        // "£2.90".
        intent.putExtra(CXOBYGActivity.EXTRA_TOTAL_VALUE_TEXT, "£2.90");
        CXOBYGActivity activity = Robolectric.buildActivity(CXOBYGActivity.class, intent).setup().get();
        settle();
        assertEquals("£2.90", ((TextView) activity.findViewById(R.id.order_total)).getText().toString());

        // The suggestions list is found inside the "have you forgotten" container.
        RecyclerView suggestions = activity.findViewById(R.id.have_you_forgotten_items).findViewById(R.id.product_listing_container_rv);
        assertTrue("suggested items are listed", suggestions.getAdapter().getItemCount() > 0);
        // An item out of stock (Sparkling Water in the data set) says so instead of offering Add.
        View sparkling = null;
        // Checks only attached tiles; the last tile with this exact title wins.
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View tile = suggestions.getChildAt(i);
            if ("Sparkling Water 2L".contentEquals(((TextView) tile.findViewById(R.id.item_title)).getText())) sparkling = tile;
        }
        assertNotEquals(View.VISIBLE, sparkling.findViewById(R.id.add_button_cart).getVisibility());
        assertEquals(activity.getString(R.string.out_of_stock),
                ((TextView) sparkling.findViewById(R.id.unavailable_label_overlay)).getText().toString());
        View first = suggestions.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.item_title)).getText().toString();
        // At phone size the suggestions' pager has the room under the tabs, so a suggestion's Add is on screen.
        int[] at = new int[2];
        // The Add button's top on screen plus its height must not pass the window's height.
        first.findViewById(R.id.add_button_cart).getLocationOnScreen(at);
        assertTrue("Add at y=" + at[1], at[1] + first.findViewById(R.id.add_button_cart).getHeight()
                <= activity.getWindow().getDecorView().getHeight());
        assertEquals("no endless spinner", View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        first.findViewById(R.id.add_button_cart).performClick();
        // Two lines: the seeded item at index 0 and the suggestion just added at index 1.
        waitFor(() -> cart.getCartItems().size() == 2);
        assertEquals(2, cart.getCartItems().size());
        assertEquals(name, cart.getCartItems().get(1).getItemName());
        // The total follows the trolley.
        String after = String.format(java.util.Locale.UK, "£%.2f",
                cart.getCartResponse().getData().getCart().getCartPriceSummary().getItemCost().getTotalCost());
        // The total view updates after the cart does, so this polls for the matching text.
        waitFor(() -> after.contentEquals(((TextView) activity.findViewById(R.id.order_total)).getText()));
        assertNotEquals("£2.90", after);
        assertEquals(after, ((TextView) activity.findViewById(R.id.order_total)).getText().toString());

        activity.findViewById(R.id.continue_button).performClick();
        // Continue finishes the screen and reports RESULT_OK to its caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Incomplete offers: one Fusilli of "Any 2 for £1.20" is listed there.
        items.set(0, new Items("910000028", 1.0, "EA", null, null));
        // Cleared so the wait below tracks this add, not the earlier one.
        added.set(false);
        cart.addItem(items, null, "test", null).subscribe(added::set);
        waitFor(added::get);
        // A new screen from the same intent, so it loads the trolley that now holds the offer
        // item.
        View offers = Robolectric.buildActivity(CXOBYGActivity.class, intent).setup().get().findViewById(R.id.incomplete_item_container_items);
        // The offers list fills asynchronously; this polls until a tile title appears.
        waitFor(() -> offers.findViewById(R.id.item_title) != null);
        assertEquals("Fusilli Pasta 500g", ((TextView) offers.findViewById(R.id.item_title)).getText().toString());
    }
}
