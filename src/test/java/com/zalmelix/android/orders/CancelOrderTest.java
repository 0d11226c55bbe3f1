package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.zalmelix.android.base.core.scheduler.SchedulerProvider;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.orders.api.OrdersApi;
import com.zalmelix.android.orders.data.OrderRepository;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.service.data.orders.CancelAction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendServer;

/**
 * J23: cancelling with a reason cancels the order, and its items can be rebooked into the trolley;
 * once its slot has started an order can no longer be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        OrdersStandIn.resetClock();
        server.stop();
    }

    @Test
    public void cancelRebookAndNoCancelOnceStarted() throws Exception {
        OrdersStandIn shopper = new OrdersStandIn();
        String orderId = shopper.placeOrder();
        OrdersApi api = new OrderRepository(new SchedulerProvider()).getOrdersApi();

        api.cancelCXOOrder(orderId, new CancelAction("CANCEL", "Changed my mind")).blockingGet();
        assertEquals("CANCELLED", api.getOrderDetails(orderId).blockingGet().getPayload().get(0).getStatus());

        // "rebook" on the cancelled order's details (OrderDetailsRedesignViewModel.rebookOrder)
        AtomicReference<CartResponse> rebooked = new AtomicReference<>();
        CartManager.Companion.getInstance().rebookOrder(orderId).subscribe(rebooked::set, e -> {
            throw new AssertionError(e);
        });
        OrdersStandIn.waitFor(() -> rebooked.get() != null);
        assertNotNull("the rebook call answers", rebooked.get());
        assertEquals(8, (int) rebooked.get().getData().getCart().getCartItemSummary().getTotalQuantity());

        String started = shopper.placeOrder();
        OrdersStandIn.deliver();
        try {
            api.cancelCXOOrder(started, new CancelAction("CANCEL", null)).blockingGet();
            fail("a started order was cancelled");
        } catch (RuntimeException expected) {
            assertEquals(400, ((HttpException) expected.getCause()).code());
        } finally {
            OrdersStandIn.resetClock();
        }
    }
}
