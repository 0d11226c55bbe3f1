/*
 * Drives the checkout gift-card flow end to end against a local stub backend: it signs in through
 * the login screen, fills the cart, reserves a slot, then follows each hand-off between the
 * summary, the main screen and the gift-card form by reading the intents they start and feeding
 * results back by hand. A wrong PIN must show its error and keep the form open. The right PIN must
 * finish the form with RESULT_OK and a checkout response whose gift-card total is the smaller of
 * 25.0 and the order total. The summary's texts are then checked against that response, and
 * removing the card must bring the Total line to the cart manager's total with gift cards.
 */
package com.zalmelix.android.payment.gifcard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.SlotReservation;
import com.zalmelix.android.cxo.view.activities.CheckoutActivity;
import com.zalmelix.android.cxo.view.fragments.OrderSummaryFragment;
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendServer;

/**
 * At checkout the shopper adds a gift card by number and PIN (the summary hands the tap to the main screen,
 * which opens the gift-card form; its Cancel brings the summary back); a wrong PIN is shown under the fields, the
 * right one applies the card's balance to the order and brings the summary back with it; removing it there puts
 * the order's total back.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGiftCardTest {
    /**
     * Shared by the whole class: started once before the test and stopped after it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on port 443, the HTTPS port, for as long as the class runs.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 300 times with a 100 ms sleep, so it gives up after about 30 seconds without
     * failing; callers that care about the outcome assert it afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Runs the tasks queued on the main looper, so callbacks posted there are delivered
            // while the loop waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Returns the first added OrderSummaryFragment, or null while none is added yet; waitFor polls
     * on that null.
     */
    private static OrderSummaryFragment summary(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderSummaryFragment && f.isAdded()) return (OrderSummaryFragment) f;
        }
        return null;
    }

    /** The texts that view shows, in order. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // This returns before recursing, so a GONE or INVISIBLE view hides its whole subtree from
        // the result.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each text is followed by '|', so a view showing "£25.00" yields "£25.00|", as asserted
        // below.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void wrongPinIsRefusedAndTheCardIsApplied() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // The login screen finishes once sign-in completes, which is what sets up the session read
        // on the next line.
        waitFor(login::isFinishing);
        Authentication auth = (Authentication) Authentication.getInstance();
        // trolley items and a reserved delivery slot, the way the shelf and slot screens make them
        CartManager cart = CartManager.getInstance();
        AtomicBoolean found = new AtomicBoolean();
        // The flag is set on success or error alike, so this waits only for the lookup to complete
        // before an item is added.
        cart.findCart().subscribe((ok, e) -> found.set(true));
        waitFor(found::get);
        ArrayList<Object> items = new ArrayList<>();
        items.add(new Items("910000012", 6.0, "EACH", null, null));
        AtomicBoolean added = new AtomicBoolean();
        cart.addItem(items, null, "test", null).subscribe((ok, e) -> added.set(true));
        waitFor(added::get);
        // A reserved slot must exist before CheckoutActivity is built, since checkout works on
        // this cart.
        SlotReservation.reserveFirstFreeDeliverySlot(cart, auth);

        // Kept because the summary's gift-card tap makes main start the form for a result, as the
        // assertion at 261 checks.
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, CheckoutActivity.newIntent(main, false)).setup().get();
        waitFor(() -> summary(checkout) != null);
        shadowOf(Looper.getMainLooper()).idle();
        summary(checkout).requireView().findViewById(R.id.gift_card_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the gift-card value closes the summary rather than opening the form itself.
        assertTrue("the summary closes", checkout.isFinishing());
        ShadowActivity.IntentForResult form = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddGiftCardActivity.class.getName(), form.intent.getComponent().getClassName());
        // Cancel on the form brings the summary back; its gift card link opens the form again.
        AddGiftCardActivity cancelled = Robolectric.buildActivity(AddGiftCardActivity.class, form.intent).setup().get();
        cancelled.findViewById(R.id.cancel_gift_card).performClick();
        // The form's own result code is passed to main by hand, since each activity here is built
        // separately; main answers by starting checkout again.
        shadowOf(main).receiveResult(form.intent, shadowOf(cancelled).getResultCode(), null);
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), reopened.getComponent().getClassName());
        CheckoutActivity summaryAgain = Robolectric.buildActivity(CheckoutActivity.class, reopened).setup().get();
        waitFor(() -> summary(summaryAgain) != null);
        shadowOf(Looper.getMainLooper()).idle();
        summary(summaryAgain).requireView().findViewById(R.id.gift_card_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second launch replaces form, so the real attempt uses its intent.
        form = shadowOf(main).getNextStartedActivityForResult();

        AddGiftCardActivity screen = Robolectric.buildActivity(AddGiftCardActivity.class, form.intent).setup().get();
        ((EditText) screen.findViewById(R.id.gift_card_number)).setText("6330001000000001");
        ((EditText) screen.findViewById(R.id.gift_card_pin)).setText("9999");
        assertTrue(screen.findViewById(R.id.apply_gift_card).isEnabled());
        screen.findViewById(R.id.apply_gift_card).performClick();
        TextView pinError = screen.findViewById(R.id.gift_card_pin_error_message);
        waitFor(() -> pinError.getVisibility() == View.VISIBLE);
        // Only the wrong PIN "9999" has been entered, so the error must be the invalid-credentials
        // message.
        assertEquals(screen.getString(R.string.cxo_gift_card_invalid_cred_used), pinError.getText().toString());
        // A refused PIN leaves the form open for another try.
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.gift_card_pin)).setText("1234");
        screen.findViewById(R.id.apply_gift_card).performClick();
        // The form finishes only once the card is accepted.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The updated checkout response comes back as a parcelable extra under
        // ADD_GIFT_CARD_RESPONSE.
        CheckoutResponse applied = shadowOf(screen).getResultIntent()
                .getParcelableExtra(AddGiftCardActivityKt.ADD_GIFT_CARD_RESPONSE);
        double total = applied.getData().getPurchaseOrder().getPurchaseOrderCostSummary().getTotal();
        // At most the card's 25.0 is applied: an order total of 18.40 expects 18.40, one of 40.00
        // expects 25.0.
        assertEquals(Math.min(25.0, total),
                applied.getData().getPurchaseOrder().getPurchaseOrderCostSummary().getGiftCardTotal(), 0.001);

        // The main screen hands the updated order back to checkout, whose summary shows the gift card.
        shadowOf(main).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Main passes the response on by starting CheckoutActivity again.
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), back.getComponent().getClassName());
        CheckoutActivity again = Robolectric.buildActivity(CheckoutActivity.class, back).setup().get();
        waitFor(() -> summary(again) != null);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(summary(again).requireView().findViewById(R.id.gift_card_value));
        assertEquals("£25.00|", shown);
        String balance = texts(summary(again).requireView().findViewById(R.id.gift_card_balance_amount));
        // Remaining balance is 25.0 minus the applied amount, formatted with Locale.UK; an applied
        // 18.40 gives "Remaining balance £6.60|".
        assertEquals(String.format(java.util.Locale.UK, "Remaining balance £%.2f|", 25.0 - Math.min(25.0, total)), balance);

        // the card's row holds the card alone; when the card is removed, the Total line follows the order
        ViewGroup rows = summary(again).requireView().findViewById(R.id.gift_cards_item_container);
        // The row's texts in order: heading, face value, the card label ending in the last four
        // digits of the number typed above, and the balance string read at 305.
        assertEquals(again.getString(R.string.new_gift_cards_on_order) + "|£25.00|Gift card ending 0001|" + balance,
                texts(rows.getChildAt(0)));
        rows.getChildAt(0).findViewById(R.id.remove_gift_card).performClick();
        waitFor(() -> CartManager.getInstance().getCheckoutResponse() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Expected Total comes from the cart manager's latest response; 40.0 is formatted as
        // "£40.00".
        double left = CartManager.getInstance().getCheckoutResponse().getData().getPurchaseOrder().getPurchaseOrderCostSummary().getTotalWithGiftCards();
        assertEquals(String.format(java.util.Locale.UK, "£%.2f", left),
                ((TextView) summary(again).requireView().findViewById(R.id.total_value)).getText().toString());
    }
}
