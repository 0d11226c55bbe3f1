/*
 * Drives a signed-in shopper through checkout against a stub backend: sign in, fill the trolley,
 * reserve a slot, open the order summary, then add and apply e-vouchers on the voucher screen and
 * read the savings back on the summary. Screens are built directly with Robolectric from the
 * intents that the previous screen records. The test moves forward by polling the main looper with
 * waitFor. It checks screen content through texts, which flattens a view tree into pipe-separated
 * strings.
 */
package com.zalmelix.android.cxo.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AnalyticsTrackerProvider;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.SlotReservation;
import com.zalmelix.android.cxo.view.fragments.OrderSummaryFragment;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendServer;

/**
 * At checkout the shopper adds an e-voucher by its code to the account, then applies it to the order; an
 * unknown code is refused with the reason the service gives.
 */
@RunWith(RobolectricTestRunner.class)
public class EVoucherTest {
    /**
     * One stub server on port 443 is shared by every test in the class. It is started before the
     * first test and stopped after the last.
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
     * Runs queued main-thread work and sleeps 100 ms per round, for at most 300 rounds (about 30
     * s). It returns quietly on timeout, so the assertion that follows is what reports a condition
     * that never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Returns the first added fragment of the given type, or null when none is attached yet.
     */
    private static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /** The texts that view shows, in order (an empty field's hint). */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is INVISIBLE or GONE contributes nothing, and neither does its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof android.widget.TextView) {
            android.widget.TextView t = (android.widget.TextView) view;
            // Each visible TextView adds its text, or its hint when the text is empty, followed by
            // '|'. An empty TextView with no hint therefore adds a lone '|'. For example, a group
            // holding "A" and a blank field yields "A||".
            out.append(t.getText().length() == 0 && t.getHint() != null ? t.getHint() : t.getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void voucherIsAddedAndApplied() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // The sign-in screen finishes itself once the login call succeeds, so its finishing marks
        // the end of sign-in.
        waitFor(login::isFinishing);
        Authentication auth = (Authentication) Authentication.getInstance();
        assertTrue(auth.isLoggedIn());

        // trolley items and a reserved delivery slot, the way the shelf and slot screens make them
        CartManager cart = CartManager.getInstance();
        AtomicBoolean found = new AtomicBoolean();
        // The callback fires on success and on error alike, so this waits only for the lookup to
        // complete.
        cart.findCart().subscribe((ok, e) -> found.set(true));
        waitFor(found::get);
        ArrayList<Object> items = new ArrayList<>();
        items.add(new Items("910000012", 6.0, "EACH", null, null));
        items.add(new Items("910000001", 2.0, "EACH", null, null));
        AtomicBoolean added = new AtomicBoolean();
        cart.addItem(items, null, "test", null).subscribe((ok, e) -> added.set(true));
        waitFor(added::get);
        // The slot is reserved before the checkout screen is built.
        SlotReservation.reserveFirstFreeDeliverySlot(cart, auth);

        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                CheckoutActivity.newIntent(login, false)).setup().get();
        // The summary fragment is added after setup, so the test polls until it is attached.
        waitFor(() -> shown(checkout, OrderSummaryFragment.class) != null);
        OrderSummaryFragment summary = shown(checkout, OrderSummaryFragment.class);
        assertNotNull("the order summary is shown", summary);
        summary.requireView().findViewById(R.id.evouchers_button).performClick();
        // The button starts the voucher screen for a result. Robolectric records that intent
        // without launching anything, so the test builds the screen from it by hand.
        Intent next = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(ApplyVoucherActivity.class.getName(), next.getComponent().getClassName());
        ApplyVoucherActivity vouchers = Robolectric.buildActivity(ApplyVoucherActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = vouchers.findViewById(R.id.vouchers_container);
        assertEquals("no vouchers on the account yet", 0, list.getChildCount());
        assertEquals(vouchers.getString(R.string.add),
                ((android.widget.TextView) vouchers.findViewById(R.id.add_voucher_button)).getText().toString());

        // A copy-on-write list lets events arrive while the stream below is reading the list.
        List<AsdaAnalyticsEvent> sent = new CopyOnWriteArrayList<>();
        // The tracker's provider is a private field, reached by reflection so that a listener can
        // collect every event sent.
        Field provider = Tracker.class.getDeclaredField("analyticsTrackerProvider");
        provider.setAccessible(true);
        ((AnalyticsTrackerProvider) provider.get(Tracker.get())).register(sent::add);
        ((EditText) vouchers.findViewById(R.id.voucher_input)).setText("NOSUCH1");
        // An unknown code is sent first, while the account still has no vouchers.
        vouchers.findViewById(R.id.add_voucher_button).performClick();
        // the answer clears the input
        waitFor(() -> ((EditText) vouchers.findViewById(R.id.voucher_input)).getText().length() == 0);
        assertEquals("an unknown code adds nothing", 0, list.getChildCount());
        // reduce keeps the last addVoucher event, so an earlier event cannot satisfy the check.
        // The result is null when no such event was sent.
        assertEquals("the refused add is tracked as failed", "false", sent.stream().filter(e -> "addVoucher".equals(e.getEventName()))
                .map(e -> e.getString("eVoucherSuccess")).reduce((a, b) -> b).orElse(null));
        // the reason the service gives is shown
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal appears as a dialog fragment on the voucher screen. Its flattened text must
        // carry the service's reason.
        androidx.fragment.app.DialogFragment refused = shown(vouchers, androidx.fragment.app.DialogFragment.class);
        assertTrue(texts(refused.requireView()), texts(refused.requireView()).contains("isn't recognised"));
        refused.dismissAllowingStateLoss();

        ((EditText) vouchers.findViewById(R.id.voucher_input)).setText("FREEDEL");
        vouchers.findViewById(R.id.add_voucher_button).performClick();
        // Polls until one voucher row is listed.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("the added voucher is listed", 1, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue("the voucher's value is shown: " + texts(row), texts(row).contains("£4.00|"));
        // the screen's header, rewards and terms are worded, and no blank button stands outside the rows
        String screen = texts(vouchers.findViewById(android.R.id.content));
        // Prefixing "|" makes an empty text at the very start count as "||" too. The check
        // therefore rejects any visible blank label anywhere on the screen.
        assertTrue(screen, screen.contains(vouchers.getString(R.string.order_summary_evouchers) + "|") && !("|" + screen).contains("||"));
        assertEquals(vouchers.getString(R.string.apply), ((android.widget.TextView) row.findViewById(R.id.apply_button)).getText().toString());
        row.findViewById(R.id.apply_button).performClick();
        // Applying swaps the row's Apply for a visible Remove once the service answers.
        waitFor(() -> row.findViewById(R.id.remove_button).getVisibility() == View.VISIBLE);
        assertEquals("the voucher is applied to the order", View.VISIBLE, row.findViewById(R.id.remove_button).getVisibility());
        assertEquals(vouchers.getString(R.string.remove), ((android.widget.TextView) row.findViewById(R.id.remove_button)).getText().toString());

        // A row holds only its voucher, so the screen's Add is the one found and sends the next code.
        ((EditText) vouchers.findViewById(R.id.voucher_input)).setText("NOSUCH1");
        // The input clearing shows that the code went to the service, even while a voucher is
        // already applied.
        vouchers.findViewById(R.id.add_voucher_button).performClick();
        waitFor(() -> ((EditText) vouchers.findViewById(R.id.voucher_input)).getText().length() == 0);
        assertEquals("the code was sent", 0, ((EditText) vouchers.findViewById(R.id.voucher_input)).getText().length());
        // Dismissing the refusal dialog leaves nothing open over the voucher screen before going
        // back.
        shown(vouchers, androidx.fragment.app.DialogFragment.class).dismissAllowingStateLoss();

        // Back at the summary, the order's voucher savings are shown.
        vouchers.onBackPressed();
        // Robolectric does not deliver activity results by itself. The voucher screen's result
        // code and intent are handed to checkout together with the intent that started it.
        shadowOf(checkout).receiveResult(next, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Free delivery takes off the order's own delivery charge
        CharSequence deliveryCharge = ((android.widget.TextView) summary.requireView().findViewById(R.id.delivery_fee_value)).getText();
        // The voucher line must be the delivery fee negated. If the fee reads "£4.00", the
        // expected text is "-£4.00".
        assertEquals("-" + deliveryCharge, ((android.widget.TextView) summary.requireView().findViewById(R.id.evouchers_value)).getText().toString());
        // the applied voucher's row on the summary has no blank line
        String applied = texts(summary.requireView().findViewById(R.id.evouchers_item_container));
        // The container holding the applied vouchers must name the free delivery voucher and show
        // no empty label.
        assertTrue(applied, applied.contains("Free delivery|") && !applied.contains("||"));
    }
}
