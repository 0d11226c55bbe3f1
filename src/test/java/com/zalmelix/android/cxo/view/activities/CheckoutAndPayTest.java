package com.zalmelix.android.cxo.view.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmelix.android.R;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.view.fragments.OrderConfirmationFragment;
import com.zalmelix.android.cxo.view.fragments.OrderConfirmationFragmentNew;
import com.zalmelix.android.cxo.view.fragments.OrderSummaryFragment;
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress;
import com.zalmelix.android.restapi.service.data.bookslotv3.Slot;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotDay;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.slots.bookslot.viewmodel.BookSlotViewModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendServer;

/**
 * J19: a signed-in shopper with a reserved slot and items in the trolley checks out, confirms the order with the
 * card's security code (encrypted with the site's key) and sees the order confirmation.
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

    private static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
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
        BookSlotViewModel slots = new BookSlotViewModel();
        slots.setCxoCart(cart.getCartResponse().getData().getCart());
        ServiceAddress address = new ServiceAddress();
        address.setPostcode("LS11 5AD");
        slots.makeViewSlotCall(Tracker.get(), "DELIVERY", 7, 7, address, false, BookSlotViewModel.HOME_DELIVERY);
        waitFor(() -> slots.geViewSlotLiveData().getValue() != null);
        ViewSlotResponseV3 view = slots.geViewSlotLiveData().getValue();
        SlotInfo free = null;
        for (SlotDay day : view.getData().getSlot_days()) {
            for (Slot slot : day.getSlots()) {
                if (free == null && "AVAILABLE".equals(slot.getSlot_info().getStatus())) free = slot.getSlot_info();
            }
        }
        slots.makeCXOReserveCall(free, false, view.getData(), address, auth.getCsrfToken(), auth.getSingleProfileId(), false, false);
        waitFor(() -> slots.getCXOReserveSlotResponseLiveData().getValue() != null);

        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                CheckoutActivity.newIntent(login, false)).setup().get();
        waitFor(() -> shown(checkout, OrderSummaryFragment.class) != null);
        OrderSummaryFragment summary = shown(checkout, OrderSummaryFragment.class);
        assertNotNull("the order summary is shown", summary);
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[] {R.id.cvvEditText, R.id.security_code}) {
            EditText cvv = summary.requireView().findViewById(id);
            if (cvv != null && cvv.isShown()) cvv.setText("123");
        }
        // the confirm button ignores taps in its first seconds (double-tap guard on the device's uptime)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        summary.requireView().findViewById(R.id.confirm_button).performClick();
        // the post-order screen that the feature settings choose
        waitFor(() -> shown(checkout, OrderConfirmationFragment.class) != null
                || shown(checkout, OrderConfirmationFragmentNew.class) != null);
        assertTrue("the order confirmation is shown", shown(checkout, OrderConfirmationFragment.class) != null
                || shown(checkout, OrderConfirmationFragmentNew.class) != null);
    }
}
