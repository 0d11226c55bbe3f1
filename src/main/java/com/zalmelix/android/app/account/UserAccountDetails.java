package com.zalmelix.android.app.account;

import android.content.Context;

import com.zalmelix.android.app.model.CardCheckoutModel;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;
import com.zalmelix.android.service.base.CartManager;

import io.reactivex.Observable;

/**
 * The grocery checkout's cards: the user's saved cards (from the single-profile account details)
 * together with a fresh checkout of the basket, as one {@link CardCheckoutModel}.
 */
public final class UserAccountDetails {

    private static UserAccountDetails sInstance;

    private UserAccountDetails() {
    }

    public static UserAccountDetails getInstance() {
        if (sInstance == null) {
            sInstance = new UserAccountDetails();
        }
        return sInstance;
    }

    /**
     * The saved cards and the basket's checkout response. Saved cards that fail to load count as
     * none; a failed checkout ends the stream with an {@link RxFailure}.
     */
    public Observable<CardCheckoutModel> getUserCreditCardsBasket(Context context, boolean shutOffGuestMode) {
        return Observable.zip(savedCards(), basketCheckout(context),
                (cards, checkout) -> new CardCheckoutModel(cards, checkout, null));
    }

    /**
     * The same as {@link #getUserCreditCardsBasket}, after the user picked another card.
     */
    public Observable<CardCheckoutModel> getBasketCreditCard(Context context, boolean includeColleagueDiscount) {
        return getUserCreditCardsBasket(context, false);
    }

    private Observable<PaymentDetailsResponse> savedCards() {
        Observable<PaymentDetailsResponse> cards = com.zalmelix.android.singleprofile.features.account.datasource
                .UserAccountDetails.getInstance().getUserCreditCards();
        PaymentDetailsResponse none = new PaymentDetailsResponse();
        return cards == null ? Observable.just(none) : cards.onErrorReturnItem(none);
    }

    private Observable<CheckoutResponse> basketCheckout(Context context) {
        return Observable.create(emitter -> CartManager.get(context).checkout(new NetworkCallback<CheckoutResponse>() {
            @Override
            public void onSuccess(CheckoutResponse result) {
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onFailure(Integer errorCode, CheckoutResponse result) {
                emitter.onError(new RxFailure(errorCode, result));
            }
        }));
    }
}
