package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.base.interfaces.IOrderSummaryDataSource;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.payment.managecard.viewmodel.ManagePaymentCardViewModel;
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig;
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import stubs.server.BackendServer;

/**
 * "Amend" on an order's details, with an item already in the trolley, offers to add the trolley to the order;
 * the trolley then holds the order's items and its own, marked as amending the order, until "stop amending" on the
 * details ends the amend.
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
    public void amendAddsTheTrolleyToTheOrderAndStoppingEndsIt() throws Exception {
        String orderId = new OrdersStandIn().placeOrder();
        OrdersStandIn.signIn();
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        CartManager cart = CartManager.Companion.getInstance();
        // one item of the shopper's own, added from the home page
        OrdersStandIn.waitFor(() -> firstAddButton(main) != null);
        firstAddButton(main).performClick();
        OrdersStandIn.waitFor(() -> cart.getCartResponse().getData().getCart().getCartItemSummary().getTotalQuantity() == 1);

        Fragment details = OrdersStandIn.openOrder(main, orderId);
        details.requireView().findViewById(R.id.amend_order).performClick();
        OrdersStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.order_detail_add_to_amended_order).performClick();
        OrdersStandIn.waitFor(() -> cart.isOrderBeingAmended(orderId));
        assertTrue(cart.isOrderBeingAmended(orderId));
        assertEquals("the order's 8 and the trolley's own", 9,
                (int) cart.getCartResponse().getData().getCart().getCartItemSummary().getTotalQuantity());

        // "stop amending", confirmed, ends the amend
        details.requireView().findViewById(R.id.stop_amending).performClick();
        OrdersStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersStandIn.waitFor(() -> !cart.isOrderBeingAmended(orderId));
        assertFalse(cart.isOrderBeingAmended(orderId));

        // a new card's first modify-order call after an earlier saved card's call does not carry that card's id
        ManagePaymentCardViewModel cardModel = new ManagePaymentCardViewModel(main.getApplication());
        PaymentDetailsResponse saved = new PaymentDetailsResponse();
        saved.cards = new PaymentDetailsResponse.PaymentCards[] {new PaymentDetailsResponse.PaymentCards()};
        saved.cards[0].cardId = "card-1";
        IOrderSummaryDataSource orders = AsdaPaymentServiceConfig.INSTANCE.getOrderSummaryDataSource();
        Method savedCall = ManagePaymentCardViewModel.class.getDeclaredMethod("callGenerateJWT",
                PaymentDetailsResponse.class, ModifyOrderCXOData.class, IOrderSummaryDataSource.class);
        savedCall.setAccessible(true);
        savedCall.invoke(cardModel, saved, cardData(main), orders);
        ModifyOrderCXOData newCard = cardData(main);
        cardModel.addCardUsingCVV(newCard, "MODIFY_ORDER_CXO_ID1", false, orders);
        assertEquals("", newCard.getCreditCardNickName());
    }

    /** A modify-order call's data for a card typed on the card form, not saved to the profile. */
    private static ModifyOrderCXOData cardData(AsdaActivity main) {
        return new ModifyOrderCXOData(new PaymentDetailsResponse.PaymentCards(), "123", false, false, "1", "2", null, null,
                null, null, "address-1", null, null, 10.0, main, "", "MODIFY_ORDER_ADD_CARD", "MODIFY_ORDER_CXO_ID1");
    }

    /** The "Add" button of the first product tile that the home page shows. */
    private static View firstAddButton(AsdaActivity main) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Add", View.FIND_VIEWS_WITH_TEXT);
        for (View b : found) {
            if (b.isShown() && b.hasOnClickListeners() && "Add".contentEquals(((android.widget.TextView) b).getText())) return b;
        }
        return null;
    }
}
