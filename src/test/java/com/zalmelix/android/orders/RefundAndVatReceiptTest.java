package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalmelix.android.R;
import com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.orders.refund.view.RefundConfirmationActivity;
import com.zalmelix.android.orders.refund.view.RefundSummaryActivity;
import com.zalmelix.android.orders.refund.view.SSRRefundsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.BackendServer;

/**
 * J24: once an order has arrived, its details offer its VAT invoice and "ask for a refund", which opens the refund
 * screens for that order: an item asked back with a reason is sent as a refund request, and the order then has a
 * credit note beside its invoice.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundAndVatReceiptTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
        // VAT receipts are a remote-config feature, off by the app's default
        FirebaseRemoteConfig.publish("isVATReceiptEnabled", "true");
    }

    @AfterClass
    public static void stopServer() {
        OrdersStandIn.resetClock();
        server.stop();
    }

    @Test
    public void deliveredOrderTakesARefundRequestAndOffersItsVatReceipts() throws Exception {
        String orderId = new OrdersStandIn().placeOrder();
        OrdersStandIn.signIn();
        OrdersStandIn.deliver();
        try {
            AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
            Fragment details = OrdersStandIn.openOrder(main, orderId);
            assertEquals("the invoice", 1, vatReceipts(details).size());

            details.requireView().findViewById(R.id.ask_refund_btn).performClick();
            SSRRefundsActivity items = SlotScreens.next(main, SSRRefundsActivity.class);
            assertEquals("the refund screens are for this order", orderId, items.getIntent().getStringExtra("ORDER_ID"));
            // the order's items are found by name; one unit of the first is asked back as damaged
            ((SearchView) items.findViewById(R.id.productSearchView)).setQuery("Chicken", false);
            OrdersStandIn.waitFor(() -> items.findViewById(R.id.qtySpinner) != null);
            ((Spinner) items.findViewById(R.id.qtySpinner)).setSelection(1);
            ((Spinner) items.findViewById(R.id.reasonSpinner)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            items.findViewById(R.id.continueButton).performClick();
            RefundSummaryActivity summary = SlotScreens.next(items, RefundSummaryActivity.class);
            summary.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.refundButton).performClick();
            assertNotNull(SlotScreens.next(summary, RefundConfirmationActivity.class));

            assertEquals("a credit note joins the invoice", 2, vatReceipts(details).size());
        } finally {
            OrdersStandIn.resetClock();
        }
    }

    /** Taps the details' VAT receipt link and reads the receipts that its dialog lists. */
    private static List<?> vatReceipts(Fragment details) throws Exception {
        OrdersStandIn.waitFor(() -> details.requireView().findViewById(R.id.text_vat_receipt).isShown());
        assertTrue("the details offer the VAT receipts", details.requireView().findViewById(R.id.text_vat_receipt).isShown());
        details.requireView().findViewById(R.id.text_vat_receipt).performClick();
        OrdersStandIn.waitFor(() -> details.getChildFragmentManager().findFragmentByTag("VATReceiptDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("VATReceiptDialogFragment");
        List<?> receipts = dialog.requireArguments().getParcelableArrayList("vat_receipt_list");
        dialog.dismiss();
        return receipts;
    }
}
