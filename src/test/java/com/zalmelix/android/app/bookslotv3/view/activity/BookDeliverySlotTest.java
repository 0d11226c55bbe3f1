package com.zalmelix.android.app.bookslotv3.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.R;
import com.zalmelix.android.app.bookslotv3.SelectCNCLocationActivityV3;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotClickNCollectFragment;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotHomeDeliveryFragment;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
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
 * J16: a signed-in shopper opens the slot screen, which shows the delivery slots for the
 * profile's address; tapping the first free slot reserves it on the trolley and opens its
 * confirmation. On the collection tab, the store picker lists the stores near the postcode, and the
 * store chosen there becomes the collection location.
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
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static BookSlotHomeDeliveryFragment shown(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof BookSlotHomeDeliveryFragment && f.isAdded()) return (BookSlotHomeDeliveryFragment) f;
            BookSlotHomeDeliveryFragment inner = f.isAdded() ? shown(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static SlotInfo firstFree(BookSlotHomeDeliveryFragment slots) {
        if (slots == null || !slots.isViewModelInitialized()) return null;
        for (Object cell : slots.viewModel.getData()) {
            if (cell instanceof SlotInfo && "AVAILABLE".equals(((SlotInfo) cell).getStatus())) return (SlotInfo) cell;
        }
        return null;
    }

    @Test
    public void firstFreeDeliverySlotIsReservedOnTheTrolley() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        assertTrue(Authentication.getInstance().isLoggedIn());
        waitFor(() -> CartManager.getInstance().getCartResponse() != null);

        BookSlotActivity screen = Robolectric.buildActivity(BookSlotActivity.class).setup().get();
        waitFor(() -> firstFree(shown(screen.getSupportFragmentManager())) != null);
        BookSlotHomeDeliveryFragment slots = shown(screen.getSupportFragmentManager());
        SlotInfo free = firstFree(slots);
        assertNotNull("the grid shows a free slot", free);

        slots.onGridItemClick(free, null);
        waitFor(() -> slots.viewModel.getCXOReserveSlotResponseLiveData().getValue() != null);
        assertEquals(free.getSlot_id(), CartManager.getInstance().getCartResponse().getData().getCart()
                .getFulfillmentDetails().getSlotInfo().getCartSlotId());
        // the booked slot's impact on the trolley is shown next
        Intent impact = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeliveryImpactActivity.class.getName(), impact.getComponent().getClassName());
        shadowOf(screen).receiveResult(impact, Activity.RESULT_CANCELED, null);

        // the collection tab's store picker lists the stores near the postcode; the one chosen is the collection location
        BookSlotClickNCollectFragment collection = shown(screen.getSupportFragmentManager(), BookSlotClickNCollectFragment.class);
        collection.requireView().findViewById(R.id.book_slot_location_type_address).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectCNCLocationActivityV3 picker = Robolectric.buildActivity(SelectCNCLocationActivityV3.class, pick).setup().get();
        waitFor(() -> text(picker.getWindow().getDecorView(), "20 Hill Street") != null);
        View store = text(picker.getWindow().getDecorView(), "20 Hill Street");
        while (!store.hasOnClickListeners()) store = (View) store.getParent();
        store.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> text(collection.requireView(), "20 Hill Street") != null);
        assertNotNull("the chosen store is the collection location", text(collection.requireView(), "20 Hill Street"));
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
