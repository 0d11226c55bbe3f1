/*
 * Jackson-bound result of confirming a basket. It carries order ids, line items, vouchers, payment
 * details with any gift cards, delivery-pass promotions, and the fields used for card
 * authentication (3DS) when that authentication is required.
 */
package com.zalmelix.android.restapi.service.data;

import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class ConfirmBasketResponse extends AsdaResponse {
    public static class Item {
        public String desc;
        public String cost;
        public String pricePerWt;
        public String qty;
        public String cin;
        public String id;
    }

    public static class Evoucher {
        public String voucherName;
        public String voucherCode;
    }

    public static class PaymentDetails {
        public String cardType;

        /**
         * Bound from the snake-case key gift_cards.
         */
        @JsonProperty("gift_cards")
        public List<GiftCardResponse.GiftCard> giftCards;
    }

    public static class DeliveryPassInfo {
        public DeliveryPass[] activeDPPromotionsInProfile;
    }

    public String basketId;
    public String orderId;
    public String amendedOrderId;
    public String totalCost;
    public String deliveryOption;
    public Item[] item;

    public Evoucher[] eVouchers;

    public PaymentDetails paymentDetails;
    public DeliveryPassInfo deliveryPass;
    @JsonProperty("is_express")
    public String isExpress;

    //acs specific
    @JsonProperty("3DSAuthRequired")
    public boolean _3DSAuthRequired;
    /**
     * acsUrl, termUrl and PaReq go with _3DSAuthRequired above. The keys 3DSAuthRequired and
     * 3dsTransId begin with a digit, so they need explicit mappings and field names prefixed with
     * an underscore.
     */
    public String acsUrl;
    public String termUrl;
    public String PaReq;
    public String PAResStatus;
    @JsonProperty("3dsTransId")
    public String _3dsTransId;
    public String threedsversion;
}
