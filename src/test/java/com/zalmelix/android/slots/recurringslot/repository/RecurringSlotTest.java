package com.zalmelix.android.slots.recurringslot.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;


import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.slots.bookslot.viewmodel.BookSlotViewModel;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner;
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress;
import com.zalmelix.android.restapi.service.data.bookslotv3.Slot;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotDay;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3;
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation;
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData;
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * J17: with a delivery slot reserved, the shopper makes it a weekly recurring slot, skips the first booking from the
 * home banner and the second one, and then cancels the recurring slot.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurringSlotTest {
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

    /** Waits for a call that answers on the main thread, as the app's repositories do. */
    @SuppressWarnings("unchecked")
    private static <T> T await(io.reactivex.Single<T> call) throws Exception {
        java.util.concurrent.atomic.AtomicReference<Object> result = new java.util.concurrent.atomic.AtomicReference<>();
        call.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Exception) throw (Exception) result.get();
        return (T) result.get();
    }

    @Test
    public void weeklySlotIsMadeSkippedAndCancelled() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        Authentication auth = (Authentication) Authentication.getInstance();
        String profileId = auth.getSingleProfileId();
        SlotSubscriptionRepository repo = new SlotSubscriptionRepository();
        assertFalse(await(repo.getSubscriptionEligibility(profileId)).getData().getEligibility_info().getEligible());

        // reserve a delivery slot the way the slot screen does
        waitFor(() -> CartManager.getInstance().getCartResponse() != null);
        BookSlotViewModel slots = new BookSlotViewModel();
        slots.setCxoCart(CartManager.getInstance().getCartResponse().getData().getCart());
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
        slots.makeCXOReserveCall(free, false, view.getData(), address, auth.getCsrfToken(), profileId, false, false);
        waitFor(() -> slots.getCXOReserveSlotResponseLiveData().getValue() != null);

        assertTrue(await(repo.getSubscriptionEligibility(profileId)).getData().getEligibility_info().getEligible());
        SubscriptionInfo weekly = new SubscriptionInfo();
        weekly.setFrequency(await(repo.getSubscriptionFrequencyOption(profileId, free.getStart_time()))
                .getData().getFrequencies().get(0).getFrequency());
        SubscriptionInfo made = await(repo.createSubscription(profileId, new SubscriptionCreation(new SubscriptionCreationData(weekly, null), null))).getData().getSubscription_info();
        assertEquals("P1W", made.getFrequency());
        assertEquals(4, made.getSubscription_bookings().size());

        // Four days on, the first booking is within the home banner's window once the trolley is
        // refreshed (as the booking dialog does after making it). The banner's skip, once confirmed,
        // skips that booking.
        System.setProperty("stub.clockHours", "96");
        CartManager.getInstance().refreshCart();
        AsdaActivity home = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        AsdaBanner banner = home.findViewById(R.id.bannerRecurringSlot);
        waitFor(banner::isShown);
        assertTrue("the home screen shows the recurring-slot banner", banner.isShown());
        banner.findViewById(R.id.banner_skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AsdaBanner");
        confirm.requireView().findViewById(R.id.actionButtonTop).performClick();
        String status = null;
        for (int i = 0; i < 30 && !"SKIPPED".equals(status); i++) {
            status = await(repo.getSubscriptions(profileId, true)).getData().getSubscriptions().get(0).getSubscription_info()
                    .getSubscription_bookings().get(0).getStatus();
        }
        assertEquals("SKIPPED", status);
        System.clearProperty("stub.clockHours");

        String second = made.getSubscription_bookings().get(1).getBooking_id();
        SubscriptionInfo skipped = await(repo.skipSubscription(profileId, second)).getData().getSubscription_info();
        assertEquals("SKIPPED", skipped.getSubscription_bookings().get(1).getStatus());

        await(repo.cancelSubscription(profileId, made.getSubscription_id(), new SubscriptionCreation(new SubscriptionCreationData(made, null), null)));
        assertTrue(await(repo.getSubscriptions(profileId, true)).getData().getSubscriptions().isEmpty());
        assertNotNull(made.getSubscription_id());
    }
}
