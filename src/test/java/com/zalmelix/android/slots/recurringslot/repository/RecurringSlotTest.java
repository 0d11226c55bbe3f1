package com.zalmelix.android.slots.recurringslot.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.material.tabs.TabLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity;
import com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotHomeDeliveryFragment;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.recurringslot.RecurringSlotDetailsFragment;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner;
import com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse;
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedInfo;
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation;
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData;
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo;
import com.zalmelix.android.service.base.Authentication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * On the confirmation of a delivery slot booked from the home's slot card, the shopper makes it a weekly
 * recurring slot, skips the first booking from the home banner and the second one from its row on the slot screen's
 * "Your slots" tab (which then reads "Skipped"), opens the tab's FAQs and goes Back to it, and then cancels the
 * recurring slot.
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
        // a delivery slot booked from the home's slot card is made recurring on its confirmation
        AsdaActivity start = SlotScreens.signedInHome();
        Authentication auth = (Authentication) Authentication.getInstance();
        String profileId = auth.getSingleProfileId();
        SlotSubscriptionRepository repo = new SlotSubscriptionRepository();
        start.findViewById(R.id.rd_delivery_btn).performClick();
        BookSlotActivity slots = SlotScreens.next(start, BookSlotActivity.class);
        SlotScreens.tapFirstFreeSlot(SlotScreens.tabWithFreeSlot(slots, BookSlotHomeDeliveryFragment.class));
        DeliveryImpactActivity confirmation = SlotScreens.next(slots, DeliveryImpactActivity.class);
        confirmation.findViewById(R.id.recurring_slot_book_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitFor(() -> confirmation.findViewById(R.id.next_recurring_slot_date).isShown());
        assertFalse("the offer is gone once made", confirmation.findViewById(R.id.recurring_slot_book_button).isShown());
        assertTrue(SlotScreens.text(confirmation, R.id.next_recurring_slot_date_value).length() > 5);
        SubscriptionInfo made = await(repo.getSubscriptions(profileId, true)).getData().getSubscriptions().get(0).getSubscription_info();
        assertEquals("P1W", made.getFrequency());
        assertEquals(4, made.getSubscription_bookings().size());
        // the slot screen's "Your slots" tab, made before the recurring slot, lists its bookings once selected
        ViewGroup tabs = (ViewGroup) ((TabLayout) slots.findViewById(R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        RecyclerView rows = slots.findViewById(R.id.rs_recurring_slots);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue("the tabs' pages have the room below the tabs", slots.findViewById(R.id.book_slot_view_pager).getHeight() > 0);

        // Four days on, the first booking is within the home banner's window once the trolley is
        // refreshed (as the booking dialog does after making it). The banner's skip, once confirmed,
        // skips that booking.
        System.setProperty("stub.clockHours", "96");
        CartManager.getInstance().refreshCart();
        AsdaActivity home = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        AsdaBanner banner = home.findViewById(R.id.bannerRecurringSlot);
        waitFor(banner::isShown);
        assertTrue("the home screen shows the recurring-slot banner", banner.isShown());
        assertTrue("its close icon has a height", banner.findViewById(R.id.banner_close_button).getHeight() > 0);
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

        // the second booking is skipped from its row on the tab, which then says so
        rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.btn_skip_this_slot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) FragmentManager.findFragment(rows).getChildFragmentManager().findFragmentByTag(RecurringSlotDetailsFragment.TAG))
                .requireView().findViewById(R.id.actionButtonTop).performClick();
        String skipped = slots.getString(R.string.rs_item_skipped);
        waitFor(() -> skipped.equals(rowButton(rows, 1)));
        assertEquals(skipped, rowButton(rows, 1));
        // its row's view, bound again to a booking not skipped, offers the skip in the skip colour
        RecyclerView.ViewHolder skippedRow = rows.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter()).onBindViewHolder(skippedRow, 2);
        TextView rebound = skippedRow.itemView.findViewById(R.id.btn_skip_this_slot);
        assertEquals(slots.getString(R.string.skip_slot), rebound.getText().toString());
        assertNotEquals(slots.getColor(R.color.managing_shopping_list_add_new_list), rebound.getCurrentTextColor());
        assertEquals("SKIPPED", await(repo.getSubscriptions(profileId, true)).getData().getSubscriptions().get(0).getSubscription_info()
                .getSubscription_bookings().get(1).getStatus());
        // its FAQs open over the tabs; Back goes back to the tab
        slots.findViewById(R.id.rs_faq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        slots.onBackPressed();
        assertFalse("Back from the FAQs keeps the slot screen", slots.isFinishing());
        assertTrue(slots.findViewById(R.id.rs_faq).isShown());
        assertEquals(slots.getString(R.string.book_slot), slots.getSupportActionBar().getTitle());

        await(repo.cancelSubscription(profileId, made.getSubscription_id(), new SubscriptionCreation(new SubscriptionCreationData(made, null), null)));
        assertTrue(await(repo.getSubscriptions(profileId, true)).getData().getSubscriptions().isEmpty());
        // selected again, the tab no longer lists the cancelled bookings
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        View none = slots.findViewById(R.id.no_rec_slot_view);
        waitFor(none::isShown);
        assertFalse(rows.isShown());
        assertNotNull(made.getSubscription_id());

        // a recurring slots answer with suggested slots keeps them through a parcel
        RecurringSlotsViewResponse sent = new RecurringSlotsViewResponse();
        sent.suggestedSlotInfo = new SlotSuggestedInfo(new java.util.ArrayList<>());
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SlotSuggestedInfo received = RecurringSlotsViewResponse.CREATOR.createFromParcel(parcel).suggestedSlotInfo;
        parcel.recycle();
        assertNotNull(received);
        assertEquals(0, received.getSlotDays().size());
    }

    private static String rowButton(RecyclerView rows, int position) {
        View row = rows.getLayoutManager().findViewByPosition(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.btn_skip_this_slot)).getText().toString();
    }
}
