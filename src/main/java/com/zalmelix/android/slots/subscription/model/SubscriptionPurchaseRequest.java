/*
 * Purchase body in which Jackson writes the SubscriptionPurchaseRequestData under the key "data".
 * Under NON_EMPTY, the key is left out while no data has been set.
 */
package com.zalmelix.android.slots.subscription.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SubscriptionPurchaseRequest {
    private SubscriptionPurchaseRequestData subscriptionUpdatePaymentRequestData;

    /**
     * The JSON key comes from this getter, not from the field name.
     */
    @JsonProperty("data")
    public SubscriptionPurchaseRequestData getSubscriptionUpdatePaymentRequestData() { return subscriptionUpdatePaymentRequestData; }

    public void setSubscriptionUpdatePaymentRequestData(SubscriptionPurchaseRequestData data) { this.subscriptionUpdatePaymentRequestData = data; }
}
