/*
 * Reserves a delivery slot for checkout tests through the slot screen's view model rather than its
 * UI. It asks for the slot view for one address, waits until the response is in the view model's
 * live data, and takes the first slot marked AVAILABLE. It then sends the reserve call for that
 * slot and waits for its response. Both waits only idle Robolectric's main looper and sleep, so
 * posted results are delivered on the calling thread.
 */
package com.zalmelix.android.cxo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress;
import com.zalmelix.android.restapi.service.data.bookslotv3.Slot;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotDay;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.slots.bookslot.viewmodel.BookSlotViewModel;

/** Checkout tests' set-up: reserves the first free delivery slot for the trolley, as the slot screen does. */
public final class SlotReservation {
    private SlotReservation() { }

    public static SlotInfo reserveFirstFreeDeliverySlot(CartManager cart, Authentication auth) throws Exception {
        BookSlotViewModel slots = new BookSlotViewModel();
        // The view model gets the trolley as the cart response currently holds it, so the cart
        // must already have been fetched.
        slots.setCxoCart(cart.getCartResponse().getData().getCart());
        ServiceAddress address = new ServiceAddress();
        address.setPostcode("LS11 5AD");
        slots.makeViewSlotCall(Tracker.get(), "DELIVERY", 7, 7, address, false, BookSlotViewModel.HOME_DELIVERY);
        // Polls until the slot view response arrives, since makeViewSlotCall returns before it is
        // delivered.
        waitFor(() -> slots.geViewSlotLiveData().getValue() != null);
        ViewSlotResponseV3 view = slots.geViewSlotLiveData().getValue();
        SlotInfo free = null;
        // Scans days in order and each day's slots in order; the null check keeps the first
        // AVAILABLE slot found, so later free slots never replace it. If none is free, null is
        // passed to the reserve call.
        for (SlotDay day : view.getData().getSlot_days()) {
            for (Slot slot : day.getSlots()) {
                if (free == null && "AVAILABLE".equals(slot.getSlot_info().getStatus())) free = slot.getSlot_info();
            }
        }
        // The reserve call reuses the same address and the fetched view data, plus the signed-in
        // session's CSRF token and profile id.
        slots.makeCXOReserveCall(free, false, view.getData(), address, auth.getCsrfToken(), auth.getSingleProfileId(), false, false);
        waitFor(() -> slots.getCXOReserveSlotResponseLiveData().getValue() != null);
        return free;
    }

    /**
     * Idles the main looper and sleeps 100 ms per round, for at most 300 rounds (about 30
     * seconds); it returns quietly if the condition never holds, leaving the caller's assertions
     * to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
