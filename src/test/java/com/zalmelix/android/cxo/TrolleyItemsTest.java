/*
 * Drives one trolley session end to end in Robolectric against a stub backend. It signs in,
 * searches, and adds the first result. It then lays out the trolley list by hand so its rows
 * exist, checks the header, item row and footer, and empties the trolley through the confirmation
 * dialog. Because data comes back asynchronously, each step waits or idles the main looper before
 * reading views. The test relies on earlier steps' state: the placed order, the added item and its
 * changed quantity.
 */
package com.zalmelix.android.cxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog;
import com.zalmelix.android.orders.OrdersStandIn;
import com.zalmelix.android.products.ui.detail.view.ProductDetailsActivityNew;
import com.zalmelix.android.search.view.ExtendedSearchView;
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

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * A signed-in shopper adds a searched product with its tile's Add button, changes its quantity
 * with the trolley row's quantity button and empties the trolley from its footer; the trolley
 * header's count and total (a price, with its pence) follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class TrolleyItemsTest {
    /**
     * Shared by every test in the class; started once before them and stopped after.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The stub backend listens on the HTTPS port, so the app's requests reach it.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Up to 300 rounds of idling the main looper and sleeping 100 ms; a condition that never turns
     * true ends the loop after about 30 seconds without failing.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * A fixed 30 rounds (about 3 seconds), for steps whose end has no condition to poll.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Forces an exact 1080×1920 measure and layout; a RecyclerView creates no child views until it
     * is laid out, so the finds that follow need this.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        AtomicBoolean bootstrapped = new AtomicBoolean();
        // The observer is registered before login starts, so a bootstrap completion is not missed;
        // observeForever keeps it attached for the rest of the run.
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        // Login runs on the io scheduler; the main thread polls below for both bootstrap
        // completion and the logged-in state.
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    /** The confirmation dialog, wherever its fragment manager sits. */
    private static AsdaAlertDialog find(androidx.fragment.app.FragmentManager fm) {
        // Depth-first over each fragment and its child fragments, returning the first alert dialog
        // found, or null.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof AsdaAlertDialog) return (AsdaAlertDialog) f;
            AsdaAlertDialog d = find(f.getChildFragmentManager());
            if (d != null) return d;
        }
        return null;
    }

    @Test
    public void addChangeAndRemoveFollowTotals() throws Exception {
        // An order is placed before sign-in so that the trolley header later offers the "What's
        // this?" choices tied to an existing order.
        new OrdersStandIn().placeOrder();
        signIn();
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        settle();
        ExtendedSearchView search = activity.findViewById(R.id.action_search);
        search.setIconified(false);
        search.setQuery("milk", true);
        settle();
        RecyclerView list = activity.getFragmentSwitcher().getTopFragment().getView()
                .findViewById(R.id.product_listing_container_rv);
        // Lays out the results list so getChildAt(0) returns the first tile.
        layout(list);

        CartManager cart = CartManager.Companion.getInstance();
        TextView count = activity.findViewById(R.id.cart_count_in_trolley);
        TextView total = activity.findViewById(R.id.cart_total_price_in_trolley);
        list.getChildAt(0).findViewById(R.id.add_button_cart).performClick();
        waitFor(() -> cart.getCartItems() != null && !cart.getCartItems().isEmpty());
        settle();
        // The trolley now holds one line of the searched product, and the header shows its single
        // price.
        assertEquals("910000022", cart.getCartItems().get(0).getSkuId());
        assertEquals("1", count.getText().toString());
        assertEquals("£1.45", total.getText().toString());

        // The trolley row's quantity button offers 1, 2, 3, ...; choosing 3 updates the line.
        activity.getFragmentSwitcher().switchToFragment("cart");
        settle();
        // The trolley list belongs to the cart fragment switched to above, so it is looked up only
        // after settling.
        RecyclerView rows = activity.findViewById(R.id.cxo_list);
        assertEquals("the trolley lists its rows one under another", RecyclerView.VERTICAL,
                ((LinearLayoutManager) rows.getLayoutManager()).getOrientation());
        layout(rows);
        View header = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("No slot booked", ((TextView) header.findViewById(R.id.no_slot_info)).getText().toString());
        boolean slotShown = true;
        // Walks from the slot value up to the header, ANDing each view's visibility; one hidden
        // ancestor makes slotShown false.
        for (View v = header.findViewById(R.id.delivery_value); v != header; v = (View) v.getParent()) slotShown &= v.getVisibility() == View.VISIBLE;
        assertFalse("with no slot booked the header shows no slot", slotShown);
        View page = (View) rows.getParent();
        assertNull("the trolley page holds no recipe card's buttons", page.findViewById(R.id.customize));
        // Scrolling alone does not bind position 1; the second layout makes its view holder
        // available.
        rows.scrollToPosition(1);
        layout(rows);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.progress_indicator).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.bundlePromotion).getVisibility());
        // A tap on a row's photo opens its product.
        View photo = row.findViewById(R.id.product_image);
        // The photo's bounds are converted into the row's coordinates, so the touch lands at the
        // photo's centre.
        Rect at = new Rect(0, 0, photo.getWidth(), photo.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(photo, at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at the same point is a tap the row's touch handling routes to the
            // photo.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent product = shadowOf(activity).getNextStartedActivity();
        // A null intent is compared as null, so a missing launch fails the assertion instead of
        // throwing.
        assertEquals(ProductDetailsActivityNew.class.getName(), product == null ? null : product.getComponent().getClassName());
        TextView qty = row.findViewById(R.id.product_qty);
        assertEquals("1", qty.getText().toString());
        qty.performClick();
        // The quantity button opens a popup whose content is a ListView of choices.
        ListView choices = (ListView) shadowOf(AsdaApplication.getInstance()).getLatestPopupWindow().getContentView();
        // Position 2 is the third entry; with choices 1, 2, 3, ... that is quantity 3.
        choices.performItemClick(null, 2, 2);
        // The quantity is a double, so it is compared with 3.0.
        waitFor(() -> cart.getCartItems().get(0).getQuantity() == 3.0);
        settle();
        assertEquals(3.0, cart.getCartItems().get(0).getQuantity(), 0.0);
        assertEquals("3", count.getText().toString());
        // 3 × £1.45 = £4.35, the line total after the change.
        assertEquals("£4.35", total.getText().toString());

        // With an order placed, "What's this?" opens the worded note; its X closes only the note.
        rows.scrollToPosition(0);
        layout(rows);
        View whatsThisHeader = rows.findViewHolderForAdapterPosition(0).itemView;
        View whatsThisNote = whatsThisHeader.findViewById(R.id.cart_create_new_order_message);
        assertEquals("the note starts hidden", View.GONE, whatsThisNote.getVisibility());
        whatsThisHeader.findViewById(R.id.cart_whats_this_button).performClick();
        assertEquals(View.VISIBLE, whatsThisNote.getVisibility());
        assertTrue(((TextView) whatsThisNote.findViewById(R.id.create_new_order_message_text)).length() > 0);
        whatsThisHeader.findViewById(R.id.cart_close_message).performClick();
        assertEquals(View.GONE, whatsThisNote.getVisibility());
        // Each of the three order buttons and every ancestor up to the header must be visible.
        for (int whatsThisButton : new int[] {R.id.cart_add_to_existing_order_button, R.id.cart_whats_this_button, R.id.cart_create_new_order_button}) {
            for (View v = whatsThisHeader.findViewById(whatsThisButton); v != whatsThisHeader; v = (View) v.getParent()) assertEquals(View.VISIBLE, v.getVisibility());
        }

        // The footer's "empty trolley" button asks first; its confirming (left) button removes the items.
        rows.scrollToPosition(2);
        layout(rows);
        View empty = null, footer = null;
        // Scans the attached children until one contains the empty-trolley button; footer is left
        // at that child.
        for (int i = 0; i < rows.getChildCount() && empty == null; i++) empty = (footer = rows.getChildAt(i)).findViewById(R.id.empty_trolley);
        assertEquals("the footer's disclaimer has its words", activity.getString(R.string.price_disclaimer),
                ((TextView) footer.findViewById(R.id.disclaimer)).getText().toString());
        empty.performClick();
        settle();
        // The dialog may sit under a child fragment manager, hence the recursive search.
        AsdaAlertDialog confirm = find(activity.getSupportFragmentManager());
        confirm.requireView().findViewById(R.id.actionButtonLeft).performClick();
        // Emptying is asynchronous; this waits for the cart to report no items.
        waitFor(() -> cart.getCartItems().isEmpty());
        settle();
        assertTrue(cart.getCartItems().isEmpty());
        assertEquals("0", count.getText().toString());
        // Count and total fall to zero with the items.
        assertEquals("£0.00", total.getText().toString());
        // The emptied trolley's header says so; neither it nor the footer shows blank surcharge lines.
        rows.scrollToPosition(0);
        layout(rows);
        // Position 0 is the header again after scrolling back.
        View emptied = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, emptied.findViewById(R.id.empty_trolley_text).getVisibility());
        assertEquals(activity.getString(R.string.trolley_empty_message),
                ((TextView) emptied.findViewById(R.id.empty_trolley_text)).getText().toString());
        // Checks the header and the list's last row, which is the footer.
        for (View v : new View[] {emptied, rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView}) {
            for (int id : new int[] {R.id.tvDeliverySurchargeTrolleyLearnMore, R.id.tvDeliverySurchargeTrolleyDynDelivery,
                    R.id.tvDeliverySurchargeTrolleyDynCnc}) {
                // Each surcharge line passes if it is hidden or has text; only a visible empty one
                // fails.
                assertTrue(v.findViewById(id).getVisibility() != View.VISIBLE || ((TextView) v.findViewById(id)).getText().length() > 0);
            }
        }
    }
}
