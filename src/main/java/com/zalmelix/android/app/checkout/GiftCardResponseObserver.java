/*
 * Receives gift-card API responses for an OrderSummaryPresenter and pushes the new gift-card and
 * order totals, plus the card list, into it; it disposes itself on error or completion.
 */
package com.zalmelix.android.app.checkout;

import android.util.Log;

import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse;
import com.zalmelix.android.utils.Utils;

import io.reactivex.observers.ResourceObserver;

class GiftCardResponseObserver extends ResourceObserver<GiftCardResponse> {

    final OrderSummaryPresenter presenter;

    GiftCardResponseObserver(OrderSummaryPresenter orderSummaryPresenter) {
        presenter = orderSummaryPresenter;
    }

    @Override
    public void onNext(GiftCardResponse giftCardResponse) {
        // The totals need only the cart summary; the card list also needs payment details and
        // receives the order total as a string.
        if (giftCardResponse != null) {
            if (giftCardResponse.getCartSummary() != null) {
                presenter.updateOrderSummary(giftCardResponse.getCartSummary().getGiftCardTotal(),
                        giftCardResponse.getCartSummary().getOrderTotal());
            }
            if (giftCardResponse.getPaymentDetails() != null && giftCardResponse.getCartSummary() != null) {
                presenter.populateGiftCards(giftCardResponse.getPaymentDetails().getGiftCards(),
                        giftCardResponse.getCartSummary().getOrderTotal().toString(),
                        giftCardResponse.getCartSummary().getGiftCardTotal());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        dispose();
        // Errors are logged only in debug builds; otherwise they pass silently.
        if (Utils.isDebug()) {
            Log.e("OrderSummaryPresenter", "Error calling API", e);
        }
    }

    @Override
    public void onComplete() {
        dispose();
    }

}
