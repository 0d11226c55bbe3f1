/*
 * Body that nests SubscriptionUpdatePaymentRequestData under the JSON key "data".
 */
package com.zalmelix.android.slots.subscription.model

import com.fasterxml.jackson.annotation.JsonProperty

data class SubscriptionUpdatePaymentRequest(
    @get:JsonProperty("data")
    val subscriptionUpdatePaymentRequestData: SubscriptionUpdatePaymentRequestData
)
