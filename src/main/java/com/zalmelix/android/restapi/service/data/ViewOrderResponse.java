/*
 * Jackson fills ViewOrderResponse and its nested Order and OrderItem objects with order-history
 * data. Setters rename keys, route several quantity keys into one field, and derive check-in
 * flags. Order and OrderItem are Parcelable: each writes its fields into an Android Parcel and
 * rebuilds them in the same sequence, so each class's writeToParcel and Parcel constructor must be
 * changed together. Order.isModifiable combines the amendable flag, the bookedUntilTime text and
 * the order status to decide whether an order may still be changed, and it rewrites
 * bookedUntilTime along the way.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.mobilecheckin.Reservation;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public final class ViewOrderResponse extends AsdaResponse {

    /**
     * Filled from either "orders" or "previousorders" (see setPreviousorders). When both keys are
     * present, the later one in the payload replaces the earlier array.
     */
    public Order[] orders;
    public int statusCodeLocal;
    public int resultsStartIndex;
    public int resultsEndIndex;
    public int totalResult;
    public int currentPage;
    public int maxPages;
    public int totalCount;

    /**
     * Jackson takes the property name "previousorders" from this method name.
     */
    @JsonSetter
    public void setPreviousorders(Order[] orders) {
        this.orders = orders;
    }

    public static class Order implements Parcelable {

        /**
         * Required by Parcelable. Parcel readers use it to rebuild an Order through the Parcel
         * constructor and to allocate Order arrays.
         */
        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel in) {
                return new Order(in);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };
        public String orderId;
        public String isAutoRenewOrder;
        public String timeSlotISO;
        public String paymentStatus;
        public String expirationDateForACC;
        /**
         * Set only by the Order(int) constructor and never parcelled, so a rebuilt order has
         * viewType 0.
         */
        public int viewType;
        public String orderStatus;
        public String actualOrderState;
        public String postCode;
        public String slotDate;
        public String _slotDateFull;
        public String deliveryOption;
        public String totalOrderCost;
        public String expirationDateISO;
        /**
         * Bound from the snake_case key delivery_surcharge.
         */
        @JsonProperty("delivery_surcharge")
        public String deliverySurcharge;
        public String storeID;
        public String voucherSavings;
        public String promoSavings;
        public String dpMinSpendAmt;
        public String fulfillmentType;
        public String dpOrderState;
        public String creditCardType;
        public String orderedDate;
        public String orderedDateISO;
        public String expirationDate;
        public boolean isUnattendedSlot;
        public String deliveryCost;
        public String deliveryStartTime;
        public String carrierBagCharge;
        public String deliveryEndTime;
        /**
         * Boxed, so an absent key stays null. isModifiable treats null and false alike, and only
         * TRUE makes it return true at once. This field is not parcelled, so a rebuilt order
         * always has null here.
         */
        public Boolean isAmendable;
        /**
         * Also written by setIsLegacyCheckIn, which sets it to the inverse of isLegacyCheckin.
         * Whichever of the two keys Jackson reads last decides the final value.
         */
        public boolean isCheckinEligible;
        public String checkinEligibleOrderDisplayState;
        public boolean isLegacyCheckin;
        public String creditCardNumber;
        public SlotResponse.CncStoreAddress cncStoreAddress;
        public boolean isThirdPersonDelivery;
        public Reservation reservation;
        public boolean isExpressOrder;
        public String isPysipypEnabled;
        public String dpPromotionName;
        public boolean isRecurringSlot;
        public SlotResponse.DeliveryAddress deliveryAddress;
        public String subTotalCost;
        public OrderItem[] item;
        public com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo[] accessPointInfos;
        public String bookedUntilTime;
        public String dpPromotionPrice;
        public String shipondate;
        /**
         * Builds an otherwise empty order that carries only a viewType, with no JSON involved.
         */
        public Order(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Reads fields in exactly the sequence writeToParcel writes them: strings first, then the
         * two address parcelables, the item array, shipondate, six boolean bytes and the remaining
         * strings. viewType, storeID, isAmendable, reservation and accessPointInfos are not read,
         * so they stay at their defaults.
         */
        protected Order(Parcel in) {
            bookedUntilTime = in.readString();
            carrierBagCharge = in.readString();
            deliveryEndTime = in.readString();
            timeSlotISO = in.readString();
            deliveryOption = in.readString();
            deliveryStartTime = in.readString();
            promoSavings = in.readString();
            deliveryCost = in.readString();
            orderId = in.readString();
            orderStatus = in.readString();
            actualOrderState = in.readString();
            orderedDate = in.readString();
            orderedDateISO = in.readString();
            postCode = in.readString();
            slotDate = in.readString();
            subTotalCost = in.readString();
            totalOrderCost = in.readString();
            deliverySurcharge = in.readString();
            voucherSavings = in.readString();
            fulfillmentType = in.readString();
            isPysipypEnabled = in.readString();
            // The class loaders of the declared address types are passed so the Parcel can
            // instantiate those classes while reading.
            cncStoreAddress = in.readParcelable(SlotResponse.CncStoreAddress.class.getClassLoader());
            deliveryAddress = in.readParcelable(SlotResponse.DeliveryAddress.class.getClassLoader());
            // Each element is built through OrderItem.CREATOR. This mirrors writeTypedArray in
            // writeToParcel, and a null array also round-trips.
            item = in.createTypedArray(OrderItem.CREATOR);
            shipondate = in.readString();
            // Booleans travel as single bytes, and any non-zero byte reads back as true.
            isThirdPersonDelivery = in.readByte() != 0;
            isExpressOrder = in.readByte() != 0;
            isUnattendedSlot = in.readByte() != 0;
            isRecurringSlot = in.readByte() != 0;
            isCheckinEligible = in.readByte() != 0;
            isLegacyCheckin = in.readByte() != 0;
            checkinEligibleOrderDisplayState = in.readString();
            creditCardType = in.readString();
            creditCardNumber = in.readString();
            dpPromotionName = in.readString();
            expirationDate = in.readString();
            expirationDateForACC = in.readString();
            expirationDateISO = in.readString();
            dpPromotionPrice = in.readString();
            dpOrderState = in.readString();
            isAutoRenewOrder = in.readString();
            dpMinSpendAmt = in.readString();
            _slotDateFull = in.readString();
            paymentStatus = in.readString();
        }

        /**
         * Jackson needs this no-argument constructor to create an Order before setting its fields,
         * because the other constructors take arguments.
         */
        @SuppressWarnings("WeakerAccess")
        public Order() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes each field in the fixed sequence the Parcel constructor reads. Adding, removing
         * or moving a write without the same change there shifts every later field and scrambles
         * the rebuilt order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bookedUntilTime);
            dest.writeString(carrierBagCharge);
            dest.writeString(deliveryEndTime);
            dest.writeString(timeSlotISO);
            dest.writeString(deliveryOption);
            dest.writeString(deliveryStartTime);
            dest.writeString(promoSavings);
            dest.writeString(deliveryCost);
            dest.writeString(orderId);
            dest.writeString(orderStatus);
            dest.writeString(actualOrderState);
            dest.writeString(orderedDate);
            dest.writeString(orderedDateISO);
            dest.writeString(postCode);
            dest.writeString(slotDate);
            dest.writeString(subTotalCost);
            dest.writeString(totalOrderCost);
            dest.writeString(deliverySurcharge);
            dest.writeString(voucherSavings);
            dest.writeString(fulfillmentType);
            dest.writeString(isPysipypEnabled);
            // The flags are passed on so nested parcelables and items are written with the same
            // flags.
            dest.writeParcelable(cncStoreAddress, flags);
            dest.writeParcelable(deliveryAddress, flags);
            dest.writeTypedArray(item, flags);
            dest.writeString(shipondate);
            dest.writeByte((byte) (isThirdPersonDelivery ? 1 : 0));
            dest.writeByte((byte) (isExpressOrder ? 1 : 0));
            dest.writeByte((byte) (isUnattendedSlot ? 1 : 0));
            dest.writeByte((byte) (isRecurringSlot ? 1 : 0));
            dest.writeByte((byte) (isCheckinEligible ? 1 : 0));
            dest.writeByte((byte) (isLegacyCheckin ? 1 : 0));
            dest.writeString(checkinEligibleOrderDisplayState);
            dest.writeString(creditCardType);
            dest.writeString(creditCardNumber);
            dest.writeString(dpPromotionName);
            dest.writeString(expirationDate);
            dest.writeString(expirationDateForACC);
            dest.writeString(expirationDateISO);
            dest.writeString(dpPromotionPrice);
            dest.writeString(dpOrderState);
            dest.writeString(isAutoRenewOrder);
            dest.writeString(dpMinSpendAmt);
            dest.writeString(_slotDateFull);
            dest.writeString(paymentStatus);
        }

        /**
         * Takes the check-in flag as text. Any letter case of "true" makes the order legacy and
         * not check-in eligible, while null, empty or other text makes it non-legacy and eligible.
         * For example, "TRUE" gives isLegacyCheckin true and isCheckinEligible false, and "no"
         * gives false and true.
         */
        @JsonProperty("isLegacyCheckIn")
        public void setIsLegacyCheckIn(String isLegacyCheckIn) {
            this.isLegacyCheckin = "true".equalsIgnoreCase(isLegacyCheckIn) || "True".equalsIgnoreCase(isLegacyCheckIn);
            this.isCheckinEligible = !isLegacyCheckin;
        }

        /**
         * Accepts the lower-case key "orderid", whose name comes from this method, as an
         * alternative to the orderId field.
         */
        @JsonSetter
        public void setOrderid(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Accepts "items" as well as the "item" field. When both are present, the later key in the
         * payload replaces the earlier array.
         */
        @JsonSetter
        public void setItems(OrderItem[] items) {
            this.item = items;
        }


        /**
         * True when fulfillmentType is "deliverypass" in any letter case. A null value gives
         * false.
         */
        public boolean isDeliveryPassPurchase() {
            return "deliverypass".equalsIgnoreCase(fulfillmentType);
        }

        /**
         * Returns true at once when isAmendable is TRUE. Otherwise bookedUntilTime is checked only
         * if it is non-empty and lacks "tomorrow": "midnight" becomes "11:59 PM", or else "noon"
         * becomes "12:00 PM", and RestUtils.checkBookedDate on the result decides. A true result
         * is then turned to false for the five listed statuses, which are compared
         * case-sensitively.
         */
        public boolean isModifiable() {
            if (isAmendable != null && isAmendable) {
                return true;
            }

            boolean isSlotDatePassed = true; // will return true for from tomorrow's date or if string is empty / null

            // The rewritten text is stored back into bookedUntilTime. After one call the field
            // says "11:59 PM" instead of "midnight", and later calls or parcels see the changed
            // value. Only one replacement happens, so text containing both words keeps "noon".
            if (!TextUtils.isEmpty(bookedUntilTime) && !bookedUntilTime.contains("tomorrow")) {
                if (bookedUntilTime.contains("midnight")) {
                    bookedUntilTime = bookedUntilTime.replace("midnight", "11:59 PM");
                } else if (bookedUntilTime.contains("noon")) {
                    bookedUntilTime = bookedUntilTime.replace("noon", "12:00 PM");
                }
                isSlotDatePassed = RestUtils.checkBookedDate(bookedUntilTime);
            }

            // Example: with isAmendable null, bookedUntilTime "tomorrow 10:00" and orderStatus
            // "Order Delivered", the method returns false. The same order with any status outside
            // this list returns true.
            if (isSlotDatePassed && ("Order Cancelled".equals(orderStatus) || "Order Delivered".equals(orderStatus)
                    || "Order Processing".equals(orderStatus) || "Ready for collection".equals(orderStatus)
                    || "Order is packed".equals(orderStatus))) {
                return false;
            }

            return isSlotDatePassed;
        }

        public boolean isFromPysipypEnabledStore() {
            return true;
        }

        /**
         * A single order line, filled by Jackson and parcelled the same way as Order. Three
         * setters write qty, so it ends up holding whichever quantity key the payload supplied
         * last.
         */
        public static class OrderItem implements Parcelable {
            public String cost;
            public String desc;
            public String itemName;
            public String brandName;
            public String id;
            public String itemId;
            public String cin;
            public String imageURL;
            public String extraLargeImageURL;
            public String pricePerUOM;
            public String qty;
            public String maxQty;
            public String pricePerWt;
            public String availability;
            public int bundledItemCount;
            public String bundleDiscount;
            public String promoType;
            public String promoDetail;
            public String promoDetailFull;
            public String promoId;
            public String promoOfferTypeCode;
            public String promoValue;
            public String productAttribute;
            public String meatStickerDetails;
            public String deptName;
            public String name;
            public String price;
            public String weight;
            public String deptId;
            public String primaryShelf;
            public String wasPrice;
            public String specialType;
            public boolean substitutionOption;
            public String promoQty;
            public boolean isStarProduct;
            public String orderLineItemType;
            public String brandPoweredDescription;
            /**
             * Binds the snake_case keys associated_with_dish and number_of_recipes to these
             * camelCase fields.
             */
            @JsonProperty("associated_with_dish")
            public boolean associatedWithDish;
            @JsonProperty("number_of_recipes")
            public int numberOfRecipes;

            /**
             * Used by createTypedArray in Order(Parcel) to rebuild each line of the item array.
             */
            public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
                @Override
                public OrderItem createFromParcel(Parcel in) {
                    return new OrderItem(in);
                }

                @Override
                public OrderItem[] newArray(int size) {
                    return new OrderItem[size];
                }
            };

            /**
             * The keys "delivered", "quantity" and "itemWeight" all write qty. Jackson applies
             * them in payload order, so the last one present wins.
             */
            @JsonProperty("delivered")
            public void setQtyDelivered(String quantityDelivered) {
                this.qty = quantityDelivered;
            }

            @JsonProperty("quantity")
            public void setQty(String quantityOrdered) {
                this.qty = quantityOrdered;
            }

            /**
             * Replaces qty with the weight only when the weight is non-empty, RestUtils.isZero
             * does not report it as zero, and pricePerWt is exactly "Weighted". pricePerWt must
             * already be set, so it has to come before itemWeight in the payload or the weight is
             * ignored. For example, pricePerWt "Weighted", then quantity "1", then itemWeight
             * "0.75" leaves qty "0.75".
             */
            @JsonProperty("itemWeight")
            public void setItemWeight(String weightOrdered) {
                if (!TextUtils.isEmpty(weightOrdered) && !RestUtils.isZero(weightOrdered)) {
                    if ("Weighted".equals(this.pricePerWt)) {
                        this.qty = weightOrdered;
                    }
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The write sequence must mirror OrderItem(Parcel). promoOfferTypeCode, promoValue,
             * productAttribute, specialType and promoQty are not written, so they come back null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cost);
                dest.writeString(desc);
                dest.writeString(itemName);
                dest.writeString(brandName);
                dest.writeString(id);
                dest.writeString(itemId);
                dest.writeString(cin);
                dest.writeString(imageURL);
                dest.writeString(extraLargeImageURL);
                dest.writeString(pricePerUOM);
                dest.writeString(qty);
                dest.writeString(maxQty);
                dest.writeString(pricePerWt);
                dest.writeString(availability);
                dest.writeInt(bundledItemCount);
                dest.writeString(bundleDiscount);
                dest.writeString(promoType);
                dest.writeString(promoDetail);
                dest.writeString(promoDetailFull);
                dest.writeString(promoId);
                dest.writeString(meatStickerDetails);
                dest.writeString(deptName);
                dest.writeString(name);
                dest.writeString(price);
                dest.writeString(weight);
                dest.writeString(deptId);
                dest.writeString(primaryShelf);
                dest.writeString(wasPrice);
                dest.writeByte((byte) (substitutionOption ? 1 : 0));
                dest.writeByte((byte) (associatedWithDish ? 1 : 0));
                dest.writeInt(numberOfRecipes);
                dest.writeByte((byte) (isStarProduct ? 1 : 0));
                dest.writeString(orderLineItemType);
                dest.writeString(brandPoweredDescription);
            }

            /**
             * Jackson needs this no-argument constructor because the only other constructor takes
             * a Parcel.
             */
            @SuppressWarnings("WeakerAccess")
            public OrderItem() {

            }

            /**
             * Reads in the same sequence as writeToParcel, so the two must change together. Each
             * boolean is read back from a single byte.
             */
            protected OrderItem(Parcel in) {
                cost = in.readString();
                desc = in.readString();
                itemName = in.readString();
                brandName = in.readString();
                id = in.readString();
                itemId = in.readString();
                cin = in.readString();
                imageURL = in.readString();
                extraLargeImageURL = in.readString();
                pricePerUOM = in.readString();
                qty = in.readString();
                maxQty = in.readString();
                pricePerWt = in.readString();
                availability = in.readString();
                bundledItemCount = in.readInt();
                bundleDiscount = in.readString();
                promoType = in.readString();
                promoDetail = in.readString();
                promoDetailFull = in.readString();
                promoId = in.readString();
                meatStickerDetails = in.readString();
                deptName = in.readString();
                name = in.readString();
                price = in.readString();
                weight = in.readString();
                deptId = in.readString();
                primaryShelf = in.readString();
                wasPrice = in.readString();
                substitutionOption = in.readByte() != 0;
                associatedWithDish = in.readByte() != 0;
                numberOfRecipes = in.readInt();
                isStarProduct = in.readByte() != 0;
                orderLineItemType = in.readString();
                brandPoweredDescription = in.readString();
            }
        }
    }
}
