/*
 * Maps the checkout JSON body onto public fields through Jackson, with nested types for line
 * items, server messages, trolley totals, delivery details, carrier-bag details and vouchers. JSON
 * keys that are snake case or begin with a digit are bound through @JsonProperty.
 * getUnavailableItems and getGCRestrictedMessage both use findMessage, which returns the first
 * message whose type contains a given word. Money amounts and many flags arrive as strings, so
 * callers must compare text rather than read booleans or numbers.
 */
package com.zalmelix.android.restapi.service.data;

import com.zalmelix.android.restapi.app.shop.model.BaseItem;
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes;
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class CheckoutResponse extends AsdaResponse {
    public static class Item extends BaseItem {
        public boolean substRestricted;
        public boolean substAllowed;
        public String cost;
        public String qty;
        public String maxQty;
        public String imageURL;
        public String availability;
        public String cin;
        public String desc;
        public String id;
        public String pricePerUOM;
        public String wasPrice;
        public String productAttribute;
        public String extraLargeImageURL;
        public String pricePerWt;
        public String weight;
        public int bundledItemCount;
        public String bundleDiscount;
        /**
         * Read by getRestrictedBundledItemsCount. bundledItemCount above is a separate server
         * value and is never checked against this array's length.
         */
        public BundleItem[] bundledItems;

        /** How many of the bundled items may not be substituted. */
        @JsonIgnore
        public int getRestrictedBundledItemsCount() {
            // A null array gives 0 and null entries are skipped, so the entries [restricted, null,
            // restricted] count 2. @JsonIgnore stops Jackson from treating this getter as a
            // restrictedBundledItemsCount property.
            int count = 0;
            if (bundledItems != null) {
                for (BundleItem bundledItem : bundledItems) {
                    if (bundledItem != null && bundledItem.substRestricted) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    public static class Message {
        public static class DelistedItem {
            public String availability;
            public String cin;
            public String id;
            public String imageURL;
            public String maxQty;
            public String name;
            public String price;
            public String pricePerUOM;
            public String pricePerWt;
            public String weight;
            public String wasPrice;
            public String productAttribute;
            public String promoQty;
            public String promoOfferTypeCode;
            public String promoType;
            public String promoDetailFull;
            public String promoValue;
            public String promoId;
            public String shelfId;
            public String deptName;
            public String deptId;

            public String asdaSuggest;
            public String meatStickerDetails;
            public String extraLargeImageURL;
        }

        public String type;

        /**
         * The JSON key items is bound here for every message type, so a restricted message also
         * exposes its items through this field.
         */
        @JsonProperty("items")
        public DelistedItem[] delistedItems;

        /** "true" when the customer may remove all gift cards instead of the restricted items. */
        public String allow_removing_all_gift_cards;
    }

    public static class BundleItem {
        public String id;
        public boolean substRestricted;
    }

    public static class Evoucher {
        public String voucherCode;
        public String promoStatus;
    }

    public static class TrolleyDetails {

        public String subTotal;
        public String savings;
        public String evouchers;
        public String deliveryCost;

        @JsonProperty("carrierBagCharge")
        public String carrierBagCharge;

        @JsonProperty("order_total")
        public String orderTotal;

        @JsonProperty("delivery_surcharge")
        public String deliverySurcharge;

        public String colleagueDiscountAmount;
        public String giftCardTotal;
        public String giftCardRefundTotal;
    }

    public static class DeliveryDetails {
        public String contactName;
        public String email;
        public String mobileNumber;
        public String slotDate;
        public String deliveryStartTime;
        public String deliveryEndTime;
        public String isLocker;
        public SlotResponse.DeliveryAddress deliveryAddress;
        public SlotResponse.CncStoreAddress cncStoreAddress;
    }

    public static class CarrierBagDetails {
        public String carrierBagEnabled;
        public String carrierBagPrice;
        public String isOrderEligible;
        public String iscarrierBagMandatory;
        public String selectedOption;
    }

    public static class DeliveryPassInfo {
        public DeliveryPass[] activeDPPromotionsInProfile;
    }

    public static class InvalidVoucherCode {
        public String voucherCode;
        public String promoStatus;
    }

    public String deliveryOption;

    public String totalCost;
    public String basketId;
    public Item[] item;

    public Evoucher[] eVouchers;

    public Message[] messages;
    /**
     * This JSON key begins with a digit and cannot be a Java identifier, hence the explicit
     * mapping.
     */
    @JsonProperty("3p_delivery_order")
    public String thirdPartyDeliveryOrder;

    @JsonProperty("impacted_recipes")
    public ImpactedRecipes[] impactedRecipes;

    @JsonProperty("unavailable_recipes")
    public UnavailableRecipes[] unavailableRecipes;

    public PaymentDetailsResponse.PaymentCards paymentDetails;
    public DeliveryPassInfo deliveryPass;
    @JsonProperty("is_express")
    public String isExpress;

    public TrolleyDetails trolleyDetails;
    public DeliveryDetails deliveryDetails;
    public CarrierBagDetails carrierBagDetails;
    public InvalidVoucherCode[] invalidVoucherCode;
    /**
     * These flags arrive as JSON booleans, while the later flags from orderEligibleForGiftCard
     * onwards are strings and must be compared as text.
     */
    public boolean passPlainCvv;
    public boolean colleagueDiscountEligible;
    public boolean authRequired;
    public boolean displayFullAuthOverlay;
    public boolean displayBatchAuthOverlay;
    public String orderEligibleForGiftCard;
    public String hasRestrictedItems;
    public String isExpressSlotReleased;

    /** Items of the first message whose type names delisted products, or null. */
    public Message.DelistedItem[] getUnavailableItems() {
        // Returns null both when there is no delisted message and when that message has no items,
        // so callers cannot tell the two cases apart. A type of DELISTED_ITEMS lowercases to
        // delisted_items, which contains delisted and therefore matches.
        Message message = findMessage("delisted");
        return message != null ? message.delistedItems : null;
    }

    /** The first message whose type names restricted items (gift card checkout), or null. */
    public Message getGCRestrictedMessage() {
        // Any type that contains the word restricted matches, because findMessage tests for a
        // substring, not for equality.
        return findMessage("restricted");
    }

    /**
     * Returns the first match in array order and skips null messages and null types. Lowercasing
     * with a fixed UK locale makes the match independent of the device locale. With messages
     * [INFO, Restricted_GiftCard] and typePart restricted, the second message is returned.
     */
    private Message findMessage(String typePart) {
        if (messages != null) {
            for (Message message : messages) {
                if (message != null && message.type != null && message.type.toLowerCase(java.util.Locale.UK).contains(typePart)) {
                    return message;
                }
            }
        }
        return null;
    }
}
