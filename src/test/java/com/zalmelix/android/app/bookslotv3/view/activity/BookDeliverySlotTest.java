package com.zalmelix.android.app.bookslotv3.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.R;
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
 * confirmation.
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
        assertEquals(DeliveryImpactActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
