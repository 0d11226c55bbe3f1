package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendServer;

/**
 * J22: "amend" on an order's details turns the order back into the trolley, marked as amending it;
 * cancelling the changes ends the amend.
 */
@RunWith(RobolectricTestRunner.class)
public class AmendOrderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void amendOpensTheOrderAsTrolleyAndCancellingChangesEndsIt() throws Exception {
        String orderId = new OrdersStandIn().placeOrder();
        CartManager cart = CartManager.Companion.getInstance();
        AtomicReference<CartResponse> result = new AtomicReference<>();
        // the call OrderDetailsRedesignFragment makes through OrdersConfig.cxoCartManager
        cart.amendOrder(orderId, false, "OrderDetailsScreen").subscribe(result::set, e -> {
            throw new AssertionError(e);
        });
        OrdersStandIn.waitFor(() -> result.get() != null);
        assertNotNull("the amend call answers", result.get());
        assertEquals(orderId, result.get().getData().getCart().getCartMetadata().getAmendedOrderId());
        assertTrue(cart.isOrderBeingAmended(orderId));

        // "cancel changes" (CancelAmendsAction -> OrderDetailsRedesignViewModel.cancelOrderAmend)
        AtomicReference<Boolean> cancelled = new AtomicReference<>();
        cart.cancelAmends().subscribe(cancelled::set, e -> {
            throw new AssertionError(e);
        });
        OrdersStandIn.waitFor(() -> cancelled.get() != null);
        assertEquals(Boolean.TRUE, cancelled.get());
        assertFalse(cart.isOrderBeingAmended(orderId));
    }
}
