package com.zalmelix.android.cxo.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.checkout.OrderApplyItemsActivity;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.SlotReservation;
import com.zalmelix.android.cxo.view.fragments.OrderConfirmationFragment;
import com.zalmelix.android.cxo.view.fragments.OrderConfirmationFragmentNew;
import com.zalmelix.android.cxo.view.fragments.OrderSummaryFragment;
import com.zalmelix.android.payment.gifcard.view.AddGiftCardActivity;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendServer;

/**
 * A signed-in shopper with a reserved slot and items in the trolley taps the trolley's checkout: "before you
 * go" comes first, then the order summary. A gift card goes on first; with no card yet, the shopper adds one from
 * "change card"; the summary then asks for its security code, refuses an empty one, and the order is placed and
 * confirmed. A second order, with the new post-order screen's setting on, is confirmed on that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAndPayTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The texts that view shows, in order. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The ids of the shown lines that have no words (fields aside). */
    private static String blanks(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() == 0) {
            return (view.getId() == View.NO_ID ? "?" : view.getResources().getResourceEntryName(view.getId())) + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(blanks(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The texts of the trolley list's rows, each bound the way the list binds it. */
    @SuppressWarnings("unchecked")
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.append(texts(row.itemView));
        }
        return out.toString();
    }

    @Test
    public void orderIsPaidAndConfirmed() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        Authentication auth = (Authentication) Authentication.getInstance();
        assertTrue(auth.isLoggedIn());

        // trolley items and a reserved delivery slot, the way the shelf and slot screens make them
        CartManager cart = CartManager.getInstance();
        AtomicBoolean found = new AtomicBoolean();
        cart.findCart().subscribe((ok, e) -> found.set(true));
        waitFor(found::get);
        ArrayList<Object> items = new ArrayList<>();
        items.add(new Items("910000012", 6.0, "EACH", null, null));
        items.add(new Items("910000001", 2.0, "EACH", null, null));
        AtomicBoolean added = new AtomicBoolean();
        cart.addItem(items, null, "test", null).subscribe((ok, e) -> added.set(true));
        waitFor(added::get);
        SlotInfo free = SlotReservation.reserveFirstFreeDeliverySlot(cart, auth);
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        settle();

        // The trolley shows prices with their pence and the reserved slot's day and times.
        RecyclerView rows = main.findViewById(R.id.cxo_right_drawer).findViewById(R.id.cxo_list);
        String trolley = rows(rows);
        assertTrue(trolley, trolley.contains("£27.00|") && trolley.contains("£3.30|"));
        SimpleDateFormat time = new SimpleDateFormat("h:mmaa", Locale.UK);
        time.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        String start = time.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.UK).parse(free.getStart_time()));
        assertTrue(trolley, trolley.contains(start));

        // Checkout: "before you go" comes first (the site config asks for it), then the order summary.
        View checkout = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && checkout == null; i++) {
            rows.scrollToPosition(i);
            layout(rows);
            checkout = rows.findViewById(R.id.checkout);
            if (checkout != null && checkout.getVisibility() != View.VISIBLE) checkout = null;
        }
        checkout.performClick();
        settle();
        ShadowActivity.IntentForResult beforeYouGo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CXOBYGActivity.class.getName(), beforeYouGo.intent.getComponent().getClassName());
        assertEquals("£30.30", beforeYouGo.intent.getStringExtra(CXOBYGActivity.EXTRA_TOTAL_VALUE_TEXT));
        shadowOf(main).receiveResult(beforeYouGo.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        CheckoutActivity firstSummary = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        waitFor(() -> shown(firstSummary, OrderSummaryFragment.class) != null);
        // the slot's lines sit in the slot row, whose tap opens slot booking from the main screen
        View slotRow = shown(firstSummary, OrderSummaryFragment.class).requireView().findViewById(R.id.delivery_details);
        assertTrue(texts(slotRow), texts(slotRow).contains(start));
        slotRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BookSlotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a gift card before any payment card: the summary hands the tap to the main screen, which brings it back
        shown(firstSummary, OrderSummaryFragment.class).requireView().findViewById(R.id.gift_card_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult giftForm = shadowOf(main).getNextStartedActivityForResult();
        AddGiftCardActivity gift = Robolectric.buildActivity(AddGiftCardActivity.class, giftForm.intent).setup().get();
        ((EditText) gift.findViewById(R.id.gift_card_number)).setText("6330001000000001");
        ((EditText) gift.findViewById(R.id.gift_card_pin)).setText("1234");
        gift.findViewById(R.id.apply_gift_card).performClick();
        waitFor(gift::isFinishing);
        shadowOf(main).receiveResult(giftForm.intent, Activity.RESULT_OK, shadowOf(gift).getResultIntent());
        CheckoutActivity checkoutScreen = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(checkoutScreen, OrderSummaryFragment.class) != null);
        settle();
        OrderSummaryFragment summary = shown(checkoutScreen, OrderSummaryFragment.class);
        assertNotNull("the order summary is shown", summary);
        assertFalse("no card: no security code asked", summary.requireView().findViewById(R.id.security_code).isShown());
        // the page scrolls, so the totals at its foot keep their height
        assertTrue(summary.requireView().findViewById(R.id.total_value).getHeight() > 0);

        assertEquals(summary.getString(R.string.change_card),
                ((TextView) summary.requireView().findViewById(R.id.change_card)).getText().toString());
        // "change card" opens the card list; its add button opens the card form; the saved card becomes the order's.
        summary.requireView().findViewById(R.id.change_card).performClick();
        ShadowActivity.IntentForResult cardList = shadowOf(checkoutScreen).getNextStartedActivityForResult();
        assertEquals(OrderApplyItemsActivity.class.getName(), cardList.intent.getComponent().getClassName());
        // the card list comes up from its intent alone, as after the process was restarted under it
        OrderApplyItemsActivity.Companion.setMPresenterType(0);
        OrderApplyItemsActivity cards = Robolectric.buildActivity(OrderApplyItemsActivity.class, cardList.intent).setup().get();
        settle();
        cards.findViewById(R.id.add_label).performClick();
        settle();
        View form = shown(cards, SPAddEditPaymentCardFragment.class).requireView();
        for (int i = 0; i < 10; i++) {
            layout(form);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        String empty = texts(form);
        assertFalse("no error before anything is typed: " + empty, empty.contains(cards.getString(R.string.error_invalid_card_number))
                || empty.contains(cards.getString(R.string.error_expiry_date)));
        ((EditText) form.findViewById(R.id.name_value)).setText("Sam Shopper");
        ((EditText) form.findViewById(R.id.card_number_value)).setText("4111111111111111");
        ((Spinner) form.findViewById(R.id.expiry_date_month_spinner)).setSelection(5);
        ((Spinner) form.findViewById(R.id.expiry_date_year_spinner)).setSelection(3);
        for (int i = 0; i < 10; i++) {
            layout(form);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // the name's label, shown once a name is typed, reads its words
        assertEquals(cards.getString(R.string.add_card_name_hint), ((TextView) form.findViewById(R.id.name_value_text)).getText().toString());
        form.findViewById(R.id.save_button).performClick();
        // the saved card becomes the order's: the card list closes by itself and hands the order back
        waitFor(cards::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        shadowOf(checkoutScreen).receiveResult(cardList.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        EditText cvv = summary.requireView().findViewById(R.id.security_code);
        waitFor(cvv::isShown);
        settle();
        assertTrue("the card's security code is asked", cvv.isShown());
        // every line shown has its words, the security code's field its label
        assertEquals("", blanks(summary.requireView()));
        assertEquals(summary.getString(R.string.enter_security_code),
                ((TextView) summary.requireView().findViewById(R.id.cvv_text)).getText().toString());
        assertTrue(texts(summary.requireView()), texts(summary.requireView()).contains("1111"));
        // the bag and card help icons show their picture at its own size beside their words, and open their dialogs
        for (int id : new int[] {R.id.order_summary_carrier_bag_help, R.id.card_help}) {
            ImageView help = summary.requireView().findViewById(id);
            assertTrue(help.getDrawable() != null && help.getHeight() > 0 && help.getWidth() < ((View) help.getParent()).getWidth());
            help.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shown(checkoutScreen, DialogFragment.class).dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // An empty security code is refused; with one, the order is placed.
        View confirm = summary.requireView().findViewById(R.id.confirm_button);
        assertEquals(summary.getString(R.string.confirm_order), ((TextView) confirm).getText().toString());
        // the confirm button ignores taps in its first seconds (double-tap guard on the device's uptime)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        confirm.performClick();
        settle();
        DialogFragment refused = shown(checkoutScreen, DialogFragment.class);
        assertTrue(texts(refused.requireView()).contains(summary.getString(R.string.invalid_cvv_code)));
        refused.dismissAllowingStateLoss();
        for (char digit : "123".toCharArray()) cvv.append(String.valueOf(digit));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        confirm.performClick();
        // the post-order screen that the feature settings choose
        waitFor(() -> shown(checkoutScreen, OrderConfirmationFragment.class) != null
                || shown(checkoutScreen, OrderConfirmationFragmentNew.class) != null);
        assertTrue("the order confirmation is shown", shown(checkoutScreen, OrderConfirmationFragment.class) != null
                || shown(checkoutScreen, OrderConfirmationFragmentNew.class) != null);
        OrderConfirmationFragment confirmed = shown(checkoutScreen, OrderConfirmationFragment.class);
        if (confirmed != null) {
            // until when the order can be changed: the slot's cutoff, read from the order
            String amend = ((TextView) confirmed.requireView().findViewById(R.id.amend_order_text)).getText().toString();
            assertTrue(amend, amend.contains(" until " + start + " on "));
            // the order's number and total, each beside its label
            String details = texts(confirmed.requireView().findViewById(R.id.order_confirmation_details_container));
            assertTrue(details, details.startsWith(main.getString(R.string.order_details_order_number) + "|2000")
                    && details.contains("|" + main.getString(R.string.order_summary_total) + "|£"));
        }
        if (confirmed != null) {
            // its buttons and its ten ratings, 1 to 10, are worded
            assertEquals(main.getString(R.string.continue_shopping), ((TextView) confirmed.requireView().findViewById(R.id.return_home)).getText().toString());
            assertEquals(main.getString(R.string.order_confirmation_check_order_details), ((TextView) confirmed.requireView().findViewById(R.id.review_order)).getText().toString());
            assertEquals("10", ((TextView) confirmed.requireView().findViewById(R.id.rating_bar_ten)).getText().toString());
            // a finger's tap on "Add delivery to calendar" opens the calendar's new event
            View words = confirmed.requireView().findViewById(R.id.reminder_copy), window = checkoutScreen.getWindow().getDecorView();
            layout(window);
            int[] at = new int[2];
            words.getLocationInWindow(at);
            while (shadowOf(checkoutScreen).getNextStartedActivity() != null) ;
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + words.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            Intent calendar = shadowOf(checkoutScreen).getNextStartedActivity();
            assertEquals(Intent.ACTION_EDIT, calendar == null ? null : calendar.getAction());
        }

        // A second order with the new post-order screen's setting on: its timeline reads its steps, and no line is blank.
        main.getSharedPreferences("GENERAL_PREFS", 0).edit().putBoolean("feature_gen_isNewPostOrderScreenEnabled", true).commit();
        AtomicBoolean again = new AtomicBoolean();
        cart.addItem(items, null, "test", null).subscribe((ok, e) -> again.set(true));
        waitFor(again::get);
        SlotReservation.reserveFirstFreeDeliverySlot(cart, auth);
        CheckoutActivity second = Robolectric.buildActivity(CheckoutActivity.class, CheckoutActivity.newIntent(main, false)).setup().get();
        waitFor(() -> shown(second, OrderSummaryFragment.class) != null);
        View secondSummary = shown(second, OrderSummaryFragment.class).requireView();
        EditText secondCvv = secondSummary.findViewById(R.id.security_code);
        waitFor(secondCvv::isShown);
        for (char digit : "123".toCharArray()) secondCvv.append(String.valueOf(digit));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        secondSummary.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> shown(second, OrderConfirmationFragmentNew.class) != null);
        settle();
        String placed = "|" + texts(shown(second, OrderConfirmationFragmentNew.class).requireView());
        assertTrue(placed, placed.contains("|" + main.getString(R.string.you_get_your_order_and_we_take_payment) + "|")
                && placed.contains("|" + main.getString(R.string.order_confirmation_what_happens_next) + "|") && !placed.contains("||"));
        // its "Add delivery to calendar" words sit in the container that adds the reminder, as on the old screen
        View newScreen = shown(second, OrderConfirmationFragmentNew.class).requireView();
        assertSame(newScreen.findViewById(R.id.reminder_container), newScreen.findViewById(R.id.reminder_copy).getParent());
    }
}
