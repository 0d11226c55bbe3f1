/*
 * Drives the app under Robolectric through buying a delivery pass, using a backend server that the
 * class starts once on port 443. The test signs in, then opens the account tab's pass page through
 * passPage and follows it to the purchase screen. There it adds a card, checks out with the
 * security code, and reopens the pass page to check the bought pass and its auto-renew toggle.
 * Last, it fills a cart and reserves a slot to check the delivery cost. Views are found by their
 * text through shown and its recursive helper find, and each step waits through the imported
 * waitFor for the previous one to settle.
 */
package com.zalmelix.android.slots.subscription.datasource;

import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.next;
import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.text;
import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.SlotReservation;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendServer;

/**
 * Without a pass, the account's pass page leads to the passes on offer; a shopper without a card adds one from
 * a pass's price and then reaches its checkout, where the card's security code buys the pass. The pass page then
 * shows its plan, price and dates.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryPassPurchaseTest {
    /**
     * Holds the one server for all tests of the class, from startServer to stopServer.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so sign-in, the pass calls and the cart calls of the test
        // all reach this one server.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        // JUnit runs this after the class's tests even when one fails, so the port is let go
        // either way.
        server.stop();
    }

    @Test
    public void plansLeadToCheckoutAndABoughtPassShowsItsPlan() throws Exception {
        // setup() takes the sign-in screen through create, start and resume, so its fields exist
        // before they are filled.
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // The sign-in screen must be finishing before the main screen is built, so the rest of the
        // test runs after the sign-in step is done.
        waitFor(login::isFinishing);
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();

        // passPage opens the account tab, taps its pass row and returns the pass page that the tap
        // started.
        BaseAccountActivity page = passPage(main);
        // Both conditions are awaited, so the title is read only once it has been filled in and
        // not while it is still empty.
        waitFor(() -> page.findViewById(R.id.view_passes).isShown() && !text(page, R.id.title).isEmpty());
        // With no pass bought yet, the title is the plain perks pass string.
        assertEquals(page.getString(R.string.asda_perks_pass), text(page, R.id.title));
        page.findViewById(R.id.view_passes).performClick();
        // next yields the screen the click started, typed as the given class.
        DeliveryPassPurchaseActivity plans = next(page, DeliveryPassPurchaseActivity.class);
        // One plan name is awaited before a second is checked, so the list is known to be on
        // screen when the assertion runs; plan names hold no pound sign, so shown matches them
        // only where they take no clicks.
        waitFor(() -> shown(plans, "Anytime Pass") != null);
        assertNotNull("the passes on offer are listed", shown(plans, "Mid-week Pass"));
        // made again (as on a rotation), the screen's Expired tab still says there are no passes, not a spinner
        org.robolectric.android.controller.ActivityController<DeliveryPassPurchaseActivity> again =
                Robolectric.buildActivity(DeliveryPassPurchaseActivity.class, plans.getIntent()).setup();
        // The no-passes message is read from the first screen's strings and then looked for on the
        // rebuilt screen.
        String none = plans.getString(R.string.you_have_no_dp);
        ((androidx.viewpager2.widget.ViewPager2) again.get().findViewById(R.id.pager)).setCurrentItem(1, false);
        // Page 1 of the pager is the Expired tab; the message must show there before the recreate,
        // so the check after the recreate compares like with like.
        waitFor(() -> shown(again.get(), none) != null);
        // recreate destroys the activity and builds a new one from the same intent and saved
        // state; again.get() then returns the new instance, which is why each check calls it
        // afresh instead of keeping the old one.
        again.recreate();
        waitFor(() -> shown(again.get(), none) != null);
        assertNotNull("the Expired tab after the screen is made again", shown(again.get(), none));
        // The plan's name, price dash and offer expiry share one parent, so they are looked up
        // from the name's parent.
        View plan = (View) shown(plans, "Anytime Pass").getParent();
        // This plan shows the two-dash placeholder for a monthly price, and no exclusive-offer
        // expiry line.
        assertEquals("- -", ((TextView) plan.findViewById(R.id.monthly_price_dash)).getText().toString());
        assertFalse(plan.findViewById(R.id.exclusive_offer_expiration).isShown());

        // no card yet: the pass's price leads to adding one, and then to the pass's checkout
        shown(plans, "\u00A372").performClick();
        // The null check comes first because the card form's views are found only once the form is
        // in the screen.
        waitFor(() -> plans.findViewById(R.id.card_number_value) != null && plans.findViewById(R.id.card_number_value).isShown());
        assertEquals(plans.getString(R.string.address_town_city), text(plans, R.id.town_text));
        ((EditText) plans.findViewById(R.id.name_value)).setText("Sam Shopper");
        ((EditText) plans.findViewById(R.id.card_number_value)).setText("4111111111111111");
        ((Spinner) plans.findViewById(R.id.expiry_date_month_spinner)).setSelection(11);
        ((Spinner) plans.findViewById(R.id.expiry_date_year_spinner)).setSelection(3);
        // Saving the card returns to the plans, so the price is awaited again before it is tapped
        // a second time.
        plans.findViewById(R.id.save_button).performClick();
        waitFor(() -> shown(plans, "\u00A372") != null);
        // With a card now saved, the same price leads to the checkout.
        shown(plans, "\u00A372").performClick();
        // The checkout's total view exists only once the checkout is on screen, so it is
        // null-checked before isShown.
        waitFor(() -> plans.findViewById(R.id.total) != null && plans.findViewById(R.id.total).isShown());
        assertTrue("the checkout's total: " + text(plans, R.id.total), text(plans, R.id.total).contains("\u00A372"));
        // The card nickname ends in the last four digits of the number entered above:
        // 4111111111111111 gives 1111.
        assertTrue("the card to pay with: " + text(plans, R.id.card_nickname), text(plans, R.id.card_nickname).endsWith("1111"));
        // getLatestDialog is null when no dialog has been shown, so null counts as no error.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("no error before buying", shown == null || !shown.isShowing());

        // the card's security code, then buy: the pass is paid and the screen closes once its confirmation is read
        ((EditText) plans.findViewById(R.id.security_code)).setText("123");
        plans.findViewById(R.id.confirm_button).performClick();
        // The instanceof check keeps the wait going until the latest dialog is a showing
        // AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog bought = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the standard message view of an AlertDialog.
        assertEquals(plans.getString(R.string.dp_buy_success), ((TextView) bought.findViewById(android.R.id.message)).getText().toString());
        // The screen is awaited to finish only after the positive button is pressed.
        bought.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(plans::isFinishing);

        // The pass page is opened again from the same main screen, so it loads the pass just
        // bought.
        BaseAccountActivity active = passPage(main);
        // Waiting on the validity view, and not the View passes button as before, tells this page
        // apart from the no-pass page.
        waitFor(() -> active.findViewById(R.id.validity).isShown() && !text(active, R.id.title).isEmpty());
        assertTrue(text(active, R.id.title), text(active, R.id.title).contains("Anytime"));
        assertTrue(text(active, R.id.subtitle), text(active, R.id.subtitle).contains("\u00A372"));
        // The pattern needs two separate groups of four digits, one year for the start date and
        // one for the end date.
        assertTrue("the pass's dates: " + text(active, R.id.validity), text(active, R.id.validity).matches(".*\\d{4}.*\\d{4}.*"));
        // a pass paid at once doesn't renew by itself
        assertFalse(((android.widget.CompoundButton) active.findViewById(R.id.toggle_auto_renew)).isChecked());
        // its shops so far; no renewal date while it doesn't renew, and no top-up shop lines (not a Delivery Pass Plus)
        assertEquals("0", text(active, R.id.total_shops_delivered));
        // The two checks are joined by or, so the assertion fails if either view is shown.
        assertFalse(active.findViewById(R.id.auto_renew_value).isShown() || active.findViewById(R.id.topup_shops_used_value).isShown());

        // the pass carries its card: auto-renew goes on without the no-card warning, whose words and buttons show
        active.findViewById(R.id.toggle_auto_renew).performClick();
        // Comparing against the purchase dialog skips that older one, so the wait ends only when a
        // new dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != bought && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> active.findViewById(R.id.auto_renew_value).isShown());
        assertTrue(active.findViewById(R.id.auto_renew_value).isShown());
        // The dialog now showing has no add-card link, which belongs to the no-card warning
        // layout.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.add_card));
        // The warning layout is inflated alone, with no parent, so its content can be checked
        // without reaching it through the app.
        View warning = android.view.LayoutInflater.from(active).inflate(R.layout.dp_renew_no_card, null);
        // Measuring at exactly 1080 wide and at most 1920 high gives the views real sizes;
        // unmeasured, both sizes read 0.
        warning.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        View addCard = warning.findViewById(R.id.add_card);
        assertTrue(addCard instanceof TextView && "Add a card".contentEquals(((TextView) addCard).getText()) && addCard.getMeasuredHeight() > 0);
        View close = warning.findViewById(R.id.close);
        // The close icon must have a picture and be narrower than the full 1080 width.
        assertTrue(close instanceof ImageView && ((ImageView) close).getDrawable() != null && close.getMeasuredWidth() < 1080);

        // an order over the Anytime pass's minimum spend pays no delivery
        CartManager cart = CartManager.getInstance();
        // addItem takes a list of Object, so the item goes into an ArrayList of Object.
        java.util.ArrayList<Object> items = new java.util.ArrayList<>();
        items.add(new Items("910000012", 10.0, "EACH", null, null));
        AtomicBoolean added = new AtomicBoolean();
        // The callback sets the flag whether the call succeeded or failed, so the wait only marks
        // completion; a failed add shows up in the delivery cost check at the end.
        cart.addItem(items, null, "test", null).subscribe((ok, e) -> added.set(true));
        waitFor(added::get);
        SlotReservation.reserveFirstFreeDeliverySlot(cart, (Authentication) Authentication.getInstance());
        AtomicBoolean found = new AtomicBoolean();
        // As with addItem, the flag marks that findCart has completed, not that it succeeded.
        cart.findCart().subscribe((ok, e) -> found.set(true));
        waitFor(found::get);
        // A delta of 0 requires the fulfilment cost after discount to be exactly 0.0.
        assertEquals(0.0, cart.getCartResponse().getData().getCart().getCartPriceSummary().getFulfillmentCost().getFulfillmentCostAfterDiscount(), 0);
    }

    /** The account tab's pass row opens the pass page. */
    private static BaseAccountActivity passPage(AsdaActivity main) throws Exception {
        main.findViewById(R.id.nav_account).performClick();
        // The row is null-checked before isShown, since it may not be in the view tree until the
        // account tab is built.
        waitFor(() -> main.findViewById(R.id.delivery_pass) != null && main.findViewById(R.id.delivery_pass).isShown());
        main.findViewById(R.id.delivery_pass).performClick();
        return next(main, BaseAccountActivity.class);
    }

    /** The first shown, tappable view whose text is the given text. */
    private static View shown(Activity screen, String text) {
        // The search starts at the window's decor view, so it covers every view in the screen's
        // window.
        return find(screen.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // A view matches only if having a click listener equals whether the text starts with a
        // pound sign. So "£72" must be clickable, while "Anytime Pass" or the no-passes message
        // must not be. The text must also be equal in full, and the view shown.
        if (view instanceof TextView && view.isShown() && view.hasOnClickListeners() == text.startsWith("\u00A3")
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in order, and the first match wins, so when a text
            // shows twice the earlier one in the tree is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null means no shown view with the text and the matching clickability was found under
        // this view.
        return null;
    }
}
