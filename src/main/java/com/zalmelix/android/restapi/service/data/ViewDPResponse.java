/*
 * Jackson binds delivery-pass status into this class as an array of active passes. Each pass holds
 * dates, renewal and instalment details, cancellation and refund types, top-up shop counts, an
 * optional free-trial period and reward totals. Prices, dates and most counts are kept as raw
 * strings.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ViewDPResponse extends AsdaResponse {

    public DeliveryPassItem[] activeDpPromotions;

    public static class FreeTrialDuration {
        public String startDate;
        public String endDate;
    }

    public static class Rewards {
        public String fullSavings;
        public String rewardValue;
        public String noOfShops;
        public String costPresentTerm;
        public String noOfShopsForReward;
    }

    public static class DeliveryPassItem {

        public String name;
        public String status;
        public String dpStartDate;
        public String dpEndDateISO;
        public String dpAutorenewOrderId;
        public String renewalDate;
        public String renewalPrice;
        public String renewableAfterTermExpiry;

        /**
         * The boolean fields here fall back to false when their key is absent.
         */
        @JsonProperty("isDPPlus")
        public boolean isDPPlus;

        public boolean isInstallmentActive;
        public String nextInstallmentPrice;
        public String nextPaymentDate;
        public String totalInstallments;
        public String termEndDate;
        @JsonProperty("isCancellable")
        public boolean isCancellable;
        @JsonProperty("passType")
        public String passType;
        @JsonProperty("refundType")
        public String refundType;
        @JsonProperty("cancellationType")
        public String cancellationType;
        /**
         * Unlike the other counters in this file, the two top-up counts are ints, so a missing key
         * reads as 0.
         */
        @JsonProperty("totalTopupShopsUsed")
        public int totalTopupShopsUsed;
        @JsonProperty("remainingTopupShops")
        public int remainingTopupShops;
        public String passDuration;
        public FreeTrialDuration freeTrialDuration;
        public String dpCardNumber;
        public String dpCardType;
        /**
         * This is a string, not a boolean, unlike isRecurringSlotAvailable in UserViewResponse.
         */
        public String isRecurringSlotsAvailable;
        public Rewards rewards;

    }

}
