package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
 * Once an order has arrived, its details offer its VAT invoice and "ask for a refund", which opens the refund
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
            // the order's day, slot and total show in their own lines; no shown line or button is blank
            OrdersStandIn.waitFor(() -> items.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
            assertEquals(items.findViewById(R.id.orderDateContainer), items.findViewById(R.id.slotTimeTV).getParent());
            assertTrue(((TextView) items.findViewById(R.id.slotTimeTV)).getText().toString().matches("\\d\\d:\\d\\d to \\d\\d:\\d\\d"));
            assertTrue(((TextView) items.findViewById(R.id.totalAmountTV)).getText().toString().startsWith("Order total £"));
            assertEquals("blank lines", 0, blankLines(items));
            // the order's items are found by name; one unit of the first is asked back as damaged
            ((SearchView) items.findViewById(R.id.productSearchView)).setQuery("Chicken", false);
            OrdersStandIn.waitFor(() -> items.findViewById(R.id.qtySpinner) != null);
            ((Spinner) items.findViewById(R.id.qtySpinner)).setSelection(1);
            ((Spinner) items.findViewById(R.id.reasonSpinner)).setSelection(1);
            // the found row's comment box is the screen's only one, and says what it is for
            EditText comment = items.findViewById(R.id.commentET);
            assertEquals(items.getString(R.string.refund_comment_hint), String.valueOf(comment.getHint()));
            ViewGroup screen = (ViewGroup) ((ViewGroup) items.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < screen.getChildCount(); i++) assertTrue(screen.getChildAt(i).getId() != R.id.commentET);
            shadowOf(Looper.getMainLooper()).idle();
            // and one unit of the apples as missing
            ((SearchView) items.findViewById(R.id.productSearchView)).setQuery("Apples", false);
            OrdersStandIn.waitFor(() -> OrdersStandIn.findText(items.findViewById(R.id.recyclerView), "Apples") != null);
            ((Spinner) items.findViewById(R.id.qtySpinner)).setSelection(1);
            ((Spinner) items.findViewById(R.id.reasonSpinner)).setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            items.findViewById(R.id.continueButton).performClick();
            RefundSummaryActivity summary = SlotScreens.next(items, RefundSummaryActivity.class);
            View review = summary.getSupportFragmentManager().getFragments().get(0).requireView();
            RecyclerView asked = review.findViewById(R.id.recyclerView);
            assertEquals("blank lines", 0, blankLines(summary));
            // the chicken is taken off the request by its remove icon
            ImageView remove = asked.getChildAt(0).findViewById(R.id.trashIV);
            assertTrue("the remove icon shows", remove.getHeight() > 0 && remove.getDrawable() != null);
            remove.performClick();
            OrdersStandIn.waitFor(() -> asked.getAdapter().getItemCount() == 1);
            assertEquals(1, asked.getAdapter().getItemCount());
            review.findViewById(R.id.refundButton).performClick();
            RefundConfirmationActivity done = SlotScreens.next(summary, RefundConfirmationActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("blank lines", 0, blankLines(done));

            assertEquals("a credit note joins the invoice", 2, vatReceipts(details).size());
        } finally {
            OrdersStandIn.resetClock();
        }
    }

    /** The shown lines and buttons of the screen that have no words. */
    private static int blankLines(Activity screen) {
        return blankLines(screen.findViewById(android.R.id.content));
    }

    private static int blankLines(View v) {
        if (!v.isShown()) return 0;
        if (v instanceof TextView && !(v instanceof EditText)) return ((TextView) v).length() == 0 ? 1 : 0;
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += blankLines(((ViewGroup) v).getChildAt(i));
        return n;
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
