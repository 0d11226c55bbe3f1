package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.scheduler.SchedulerProvider;
import com.zalmelix.android.orders.data.OrderRepository;
import com.zalmelix.android.orders.orderdetails.model.VATReceipt;
import com.zalmelix.android.orders.orderdetails.viewmodel.VATReceiptViewModel;
import com.zalmelix.android.orders.refund.RefundSummaryViewModel;
import com.zalmelix.android.orders.refund.SSRRefundsViewModel;
import com.zalmelix.android.orders.refund.model.RefundOrderRequest;
import com.zalmelix.android.orders.refund.model.RequestedRefundResponse;
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendServer;

/**
 * J24: an order is refundable only once it has arrived; a delivered order offers its VAT invoice,
 * takes a refund request for an item on the refund screens, and then offers a credit note too.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundAndVatReceiptTest {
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
    public void refundOpensOnceDeliveredAndVatInvoiceIsOffered() throws Exception {
        String orderId = new OrdersStandIn().placeOrder();
        OrderRepository repository = new OrderRepository(new SchedulerProvider());
        assertFalse(repository.getOrdersApi().getRefundEligibility(orderId).blockingGet()
                .getData().getRefund().getEligibility().isRefundEligible());

        OrdersStandIn.deliver();
        try {
            assertTrue(repository.getOrdersApi().getRefundEligibility(orderId).blockingGet()
                    .getData().getRefund().getEligibility().isRefundEligible());
            VATReceiptViewModel vat = new VATReceiptViewModel(RuntimeEnvironment.getApplication());
            List<VATReceipt> receipts = await(vat.getVATReceipts(orderId));
            assertEquals(1, receipts.size());
            assertTrue(receipts.get(0).getUrl().endsWith("/invoice.pdf"));

            // the refund screens: the order's items, then one unit of the first asked back
            SSRRefundsViewModel items = new SSRRefundsViewModel(RuntimeEnvironment.getApplication());
            items.getRefundOrder(orderId);
            OrdersStandIn.waitFor(() -> items.getRefundOrderLiveData().getValue() != null);
            RefundOrderResponse.Item item = items.getRefundOrderLiveData().getValue().getData().getRefund().getItems().get(0);
            RefundOrderRequest.Data.Refund refund = new RefundOrderRequest.Data.Refund();
            refund.setOrderId(orderId);
            refund.setItems(List.of(new RefundOrderRequest.Data.Refund.Item("", null, item.getItemId(), 1, "DAMAGED", item.getSkuId())));
            RefundOrderRequest request = new RefundOrderRequest();
            request.getData().setRefund(refund);
            RequestedRefundResponse done = await(new RefundSummaryViewModel(RuntimeEnvironment.getApplication()).sendRefundRequest(request));
            assertNotNull(done);

            assertEquals("a credit note joins the invoice", 2, await(vat.getVATReceipts(orderId)).size());
        } finally {
            OrdersStandIn.resetClock();
        }
    }

    /** Collects the first non-loading state the view model emits. */
    private static <T> T await(LiveData<BaseStateResponse<T>> live) throws Exception {
        AtomicReference<BaseStateResponse<T>> state = new AtomicReference<>();
        live.observeForever(s -> {
            if (s.getData() != null || s.getError() != null) state.set(s);
        });
        for (int i = 0; i < 300 && state.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (state.get().getError() != null) throw new AssertionError(state.get().getError());
        return state.get().getData();
    }
}
