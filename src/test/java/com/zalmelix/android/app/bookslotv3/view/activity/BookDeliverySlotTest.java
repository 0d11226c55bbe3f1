package com.zalmelix.android.app.bookslotv3.view.activity;

import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.next;
import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.tabWithFreeSlot;
import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.tapFirstFreeSlot;
import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.text;
import static com.zalmelix.android.app.bookslotv3.view.activity.SlotScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.bookslotv3.SelectCNCLocationActivityV3;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotClickNCollectFragment;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotHomeDeliveryFragment;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.base.core.DateExtensionsKt;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.view.activities.CXOBYGActivity;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
import com.zalmelix.android.search.view.ExtendedSearchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/**
 * The signed-in home's slot card opens the slot screen; a tap on the first free delivery slot reserves it on
 * the trolley and its confirmation shows the slot and the address. The click and collect tab shows the nearest
 * store; the store picker lists the stores near the postcode, the store chosen there becomes the collection location,
 * and a collection slot booked there is confirmed with that store's address.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDeliverySlotTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("stub.clockHours");
        server.stop();
    }

    @Test
    public void homeCardBooksADeliveryThenACollectionSlot() throws Exception {
        // before 7:00 the server's clock goes to 7:00, so today's 8:00 slot is sold out (under two hours away)
        int hour = java.time.LocalTime.now(java.time.ZoneId.of("Europe/London")).getHour();
        if (hour < 7) System.setProperty("stub.clockHours", String.valueOf(7 - hour));
        AsdaActivity home = SlotScreens.signedInHome();
        home.findViewById(R.id.rd_delivery_btn).performClick();
        BookSlotActivity screen = next(home, BookSlotActivity.class);

        // a tap on a sold-out slot shows the error line; the good booking after it hides it
        BookSlotHomeDeliveryFragment delivery = tabWithFreeSlot(screen, BookSlotHomeDeliveryFragment.class);
        View error = delivery.requireView().findViewById(R.id.tv_book_slot_error);
        RecyclerView grid = delivery.requireView().findViewById(R.id.book_slot_grid);
        for (int i = 0; i < delivery.viewModel.getData().size() && error.getVisibility() != View.VISIBLE; i++) {
            Object cell = delivery.viewModel.getData().get(i);
            if (!(cell instanceof SlotInfo) || !"UNAVAILABLE".equals(((SlotInfo) cell).getStatus()) || grid.findViewHolderForAdapterPosition(i) == null) continue;
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.book_slot_grid_item_parent).performClick();
            waitFor(() -> error.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        SlotInfo free = tapFirstFreeSlot(delivery);
        DeliveryImpactActivity confirmation = next(screen, DeliveryImpactActivity.class);
        assertEquals(free.getSlot_id(), CartManager.getInstance().getCartResponse().getData().getCart()
                .getFulfillmentDetails().getSlotInfo().getCartSlotId());
        // the booked slot's day and times, and the delivery address
        String slot = text(confirmation, R.id.delivery_time_value);
        String start = DateExtensionsKt.convertToFormat(free.getStart_time(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa", "UTC", "Europe/London");
        assertTrue("the confirmation shows the slot: " + slot, slot.contains(start));
        assertTrue(text(confirmation, R.id.address_fee_value).startsWith("1 High Street"));
        // turned (made again from its saved state), the confirmation is one screen deep, not two
        ActivityController<DeliveryImpactActivity> turned = Robolectric.buildActivity(DeliveryImpactActivity.class, confirmation.getIntent()).setup().recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getBackStackEntryCount());
        turned.pause().stop().destroy();
        confirmation.findViewById(R.id.continue_button).performClick();
        assertTrue(confirmation.isFinishing());
        assertEquals("no error over the booked slot", View.GONE, error.getVisibility());
        // its result goes back to the slot screen, as the closing screen's does
        shadowOf(screen).receiveResult(confirmation.getIntent(), shadowOf(confirmation).getResultCode(),
                shadowOf(confirmation).getResultIntent());
        // back on the grid the booked cell reads reserved, as a grid loaded anew shows it
        int booked = delivery.viewModel.getData().indexOf(free);
        waitFor(() -> grid.findViewHolderForAdapterPosition(booked) != null);
        TextView header = grid.findViewHolderForAdapterPosition(booked).itemView.findViewById(R.id.book_slot_grid_item_header);
        assertTrue(header.isShown());
        assertEquals(screen.getString(R.string.reserved), header.getText().toString());
        // with its price, as on the other cells
        TextView price = grid.findViewHolderForAdapterPosition(booked).itemView.findViewById(R.id.display_text);
        assertEquals(screen.getString(R.string.pound_amount, free.getFinal_slot_price()), price.getText().toString());

        // the click and collect tab: the nearest store's slots, without choosing a store first
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        BookSlotClickNCollectFragment collect = tabWithFreeSlot(screen, BookSlotClickNCollectFragment.class);
        // the delivery tab has no blank line over its address; the collection tab names its location
        assertEquals(View.GONE, delivery.requireView().findViewById(R.id.book_slot_location_type).getVisibility());
        TextView locationType = collect.requireView().findViewById(R.id.book_slot_location_type);
        assertTrue(locationType.isShown() && locationType.getText().toString().equals(screen.getString(R.string.collection_location)));
        View address = collect.requireView().findViewById(R.id.book_slot_location_type_address);
        assertTrue(((android.widget.TextView) address).getText().toString().startsWith("Riverside Superstore"));

        // the store picker lists the stores near the postcode; the one chosen is the collection location
        address.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectCNCLocationActivityV3 picker = Robolectric.buildActivity(SelectCNCLocationActivityV3.class, pick).setup().get();
        waitFor(() -> shownText(picker.getWindow().getDecorView(), "20 Hill Street") != null);
        View store = shownText(picker.getWindow().getDecorView(), "20 Hill Street");
        // each store row tells its distance from the postcode searched; with no map (no Play services) no map/list switch shows
        assertEquals("2 miles", distance(store));
        assertFalse(picker.findViewById(R.id.map_header_list_button).isShown());
        // a search for a postcode the server can't place lists the stores again, without distances
        picker.findViewById(R.id.action_search).performClick();
        first(picker.getWindow().getDecorView(), ExtendedSearchView.class).setQuery("WF1 1AA", true);
        waitFor(() -> "".equals(distance(shownText(picker.getWindow().getDecorView(), "20 Hill Street"))));
        store = shownText(picker.getWindow().getDecorView(), "20 Hill Street");
        assertEquals("no distance from an unplaced postcode", "", distance(store));
        while (!store.hasOnClickListeners()) store = (View) store.getParent();
        store.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TextView location = (TextView) address;
        waitFor(() -> location.getText().toString().startsWith("Hillside Supercentre"));
        assertTrue("the chosen store is the collection location: " + location.getText(),
                location.getText().toString().startsWith("Hillside Supercentre, Leeds LS123RT"));

        // a collection slot there is confirmed with that store's address
        tapFirstFreeSlot(tabWithFreeSlot(screen, BookSlotClickNCollectFragment.class));
        waitFor(() -> "INSTORE_PICKUP".equals(CartManager.getInstance().getCartResponse().getData().getCart()
                .getFulfillmentDetails().getSlotInfo().getFulfillmentType()));
        confirmation = next(screen, DeliveryImpactActivity.class);
        assertTrue("collected at the store: " + text(confirmation, R.id.address_fee_value),
                text(confirmation, R.id.address_fee_value).startsWith("Hillside Supercentre, 20 Hill Street"));

        // its "Checkout" goes back through the slot screen to the home screen, which goes on to checkout
        while (shadowOf(home).getNextStartedActivity() != null) { }
        confirmation.findViewById(R.id.checkout_button).performClick();
        shadowOf(screen).receiveResult(confirmation.getIntent(), shadowOf(confirmation).getResultCode(),
                shadowOf(confirmation).getResultIntent());
        assertTrue("the slot screen closes", screen.isFinishing());
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent[] checkout = new Intent[1];
        waitFor(() -> (checkout[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(CXOBYGActivity.class.getName(), checkout[0].getComponent().getClassName());
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String distance(View store) {
        return store == null ? null : ((TextView) ((View) store.getParent()).findViewById(R.id.store_distance)).getText().toString();
    }

    private static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
