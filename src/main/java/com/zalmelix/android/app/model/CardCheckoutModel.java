/*
 * Builds the card list for a checkout from up to three optional responses, merging their cards in
 * a fixed order and dropping repeats. getPaymentCardsList puts the order's card first, then the
 * delivery pass order's card, then the saved cards. It then masks each number and drops any later
 * card whose masked number was already seen. The response objects' own cards are changed in place,
 * both by the masking and by the nickname swap in addOrderCard.
 */
package com.zalmelix.android.app.model;

import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel;
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cards a grocery checkout can pay with: the order's card, then the delivery pass order's card,
 * then the saved cards, each card number shown once.
 */
public class CardCheckoutModel extends GenericCardCheckoutModel {

    @Nullable private final PaymentDetailsResponse creditCardResponse;
    @Nullable private final CheckoutResponse checkoutResponse;
    @Nullable private final CheckoutDeliveryPassResponse checkoutDeliveryPassResponse;

    public CardCheckoutModel(@Nullable PaymentDetailsResponse creditCardResponse, @Nullable CheckoutResponse checkoutResponse,
                             @Nullable CheckoutDeliveryPassResponse checkoutDeliveryPassResponse) {
        super(creditCardResponse, checkoutResponse, checkoutDeliveryPassResponse);
        this.creditCardResponse = creditCardResponse;
        this.checkoutResponse = checkoutResponse;
        this.checkoutDeliveryPassResponse = checkoutDeliveryPassResponse;
    }

    @Nullable
    public PaymentDetailsResponse getCreditCardResponse() {
        return creditCardResponse;
    }

    @Nullable
    public CheckoutResponse getCheckoutResponse() {
        return checkoutResponse;
    }

    /**
     * The list is rebuilt on every call. Masking an already masked number leaves it unchanged, so
     * repeated calls give the same result.
     */
    public List<PaymentDetailsResponse.PaymentCards> getPaymentCardsList() {
        final List<PaymentDetailsResponse.PaymentCards> cards = new ArrayList<>();
        if (checkoutResponse != null) {
            addOrderCard(cards, checkoutResponse.paymentDetails);
        }
        if (checkoutDeliveryPassResponse != null) {
            addOrderCard(cards, checkoutDeliveryPassResponse.paymentDetails);
        }
        if (creditCardResponse != null && creditCardResponse.cards != null) {
            // Saved cards are added in the array's own order after the order cards, so a saved
            // copy of an order card is the one dropped.
            Collections.addAll(cards, creditCardResponse.cards);
        }
        // "xxxx1234" and "****1234" are the same card; the first one listed is kept.
        final Set<String> seen = new HashSet<>();
        final List<PaymentDetailsResponse.PaymentCards> unique = new ArrayList<>();
        for (PaymentDetailsResponse.PaymentCards card : cards) {
            if (card.card != null) {
                // Masking happens before the set check so that the x and * forms collide. A null
                // number also goes into the set, so only the first card without a number is kept.
                card.card = card.card.replace("x", "*");
            }
            if (seen.add(card.card)) {
                unique.add(card);
            }
        }
        return unique;
    }

    /** A temporary card is shown by its nickname. */
    private static void addOrderCard(List<PaymentDetailsResponse.PaymentCards> cards, @Nullable PaymentDetailsResponse.PaymentCards card) {
        // A checkout without payment details adds nothing.
        if (card == null) {
            return;
        }
        // A nickname containing temp in any letter case, such as TempCard, replaces the number.
        // That card is then deduplicated by its nickname.
        if (card.orderCardNickName != null && card.orderCardNickName.toLowerCase().contains("temp")) {
            card.card = card.orderCardNickName;
        }
        cards.add(card);
    }
}
