package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.orders.OrderFragment;
import com.zalmelix.android.app.orders.OrderListFragment;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * "Cancel order" on an order's details, once confirmed, cancels the order, closes its details and reloads the
 * list, which shows it cancelled; the cancelled order's "reorder" then fills the trolley with its items.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class, so it must be up before the first one runs.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void cancelClosesTheDetailsAndTheCancelledOrderIsRebooked() throws Exception {
        String orderId = new OrdersStandIn().placeOrder();
        OrdersStandIn.signIn();
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        Fragment details = OrdersStandIn.openOrder(main, orderId);
        // the order passes its cutoff while its details are open: the cancel fails, and its wait closes
        OrdersStandIn.deliver();
        details.requireView().findViewById(R.id.cancel_order).performClick();
        // Counts the dialogs already shown, so that index is the first dialog shown after
        // confirming. For example, with only the confirmation shown, the count is 1 and the wait
        // dialog lands at index 1.
        int shown = ShadowDialog.getShownDialogs().size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersStandIn.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog waiting = ShadowDialog.getShownDialogs().get(shown);
        OrdersStandIn.waitFor(() -> !waiting.isShowing());
        OrdersStandIn.resetClock();
        assertFalse("the cancelling wait closes", waiting.isShowing());

        details.requireView().findViewById(R.id.cancel_order).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        OrderFragment tab = (OrderFragment) main.getFragmentSwitcher().getTopFragment();
        String cancelled = main.getString(R.string.order_list_cancelled);
        View root = main.getWindow().getDecorView();
        // Also stops on finishing, so a cancel that closes the main screen ends the wait early
        // instead of polling for up to 30 seconds.
        OrdersStandIn.waitFor(() -> main.isFinishing() || OrdersStandIn.findText(root, cancelled) != null);
        assertFalse("the main screen stays open", main.isFinishing());
        // After closing, the details fragment may be either gone from the manager or still held
        // there but no longer added.
        assertTrue("the details are closed", OrdersStandIn.details(tab) == null || !OrdersStandIn.details(tab).isAdded());
        assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof OrderListFragment);
        assertNotNull("the reloaded list shows the order cancelled", OrdersStandIn.findText(root, cancelled));

        // "reorder" on the cancelled order's details puts its items in the trolley
        details = OrdersStandIn.openOrder(main, orderId);
        details.requireView().findViewById(R.id.reorder).performClick();
        // The reorder confirmation is added asynchronously, possibly inside a child fragment
        // manager.
        OrdersStandIn.waitFor(() -> dialog(main.getSupportFragmentManager()) != null);
        dialog(main.getSupportFragmentManager()).requireView().findViewById(R.id.actionButtonRight).performClick();
        CartManager cart = CartManager.Companion.getInstance();
        OrdersStandIn.waitFor(() -> cart.getCartResponse().getData().getCart().getCartItemSummary().getTotalQuantity() == 8);
        assertEquals(8, (int) cart.getCartResponse().getData().getCart().getCartItemSummary().getTotalQuantity());
    }

    /** The reorder confirmation that the details show, in whichever fragment manager holds it. */
    private static AsdaAlertDialog dialog(FragmentManager fm) {
        // Searches depth first, only into fragments that are added. A dialog counts only once its
        // view exists. Returns null when none is found.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof AsdaAlertDialog && f.getView() != null) return (AsdaAlertDialog) f;
            AsdaAlertDialog inner = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
