/*
 * Jackson writes each getter under its snake_case key. Under NON_EMPTY, every unset field is
 * omitted, so a body holds only the values the caller filled in. ignoreUnknown makes a read skip
 * keys that this class lacks.
 */
package com.zalmelix.android.slots.subscription.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "data" of a delivery pass purchase: plan, user, pre-processed subscription, renewal choice and the card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SubscriptionPurchaseRequestData {
    /**
     * Boxed Booleans let "not chosen" stay null and be left out of the body, rather than being
     * sent as false.
     */
    private Boolean freeTrialEligible;
    /**
     * A value of false is still written, because NON_EMPTY drops only null and empty values, not
     * false.
     */
    private Boolean optedForAutoRenew;
    private String planId;
    private String subscriptionId;
    private String userId;
    private PaymentDetails paymentDetails;

    @JsonProperty("free_trial_eligible")
    public Boolean getFreeTrialEligible() { return freeTrialEligible; }

    public void setFreeTrialEligible(Boolean freeTrialEligible) { this.freeTrialEligible = freeTrialEligible; }

    @JsonProperty("opted_for_auto_renew")
    public Boolean getOptedForAutoRenew() { return optedForAutoRenew; }

    public void setOptedForAutoRenew(Boolean optedForAutoRenew) { this.optedForAutoRenew = optedForAutoRenew; }

    @JsonProperty("plan_id")
    public String getPlanId() { return planId; }

    public void setPlanId(String planId) { this.planId = planId; }

    @JsonProperty("subscription_id")
    public String getSubscriptionId() { return subscriptionId; }

    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }

    @JsonProperty("user_id")
    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    /**
     * Written as a nested JSON object under "payment_details". Its own keys come from
     * PaymentDetails.
     */
    @JsonProperty("payment_details")
    public PaymentDetails getPaymentDetails() { return paymentDetails; }

    public void setPaymentDetails(PaymentDetails paymentDetails) { this.paymentDetails = paymentDetails; }
}
