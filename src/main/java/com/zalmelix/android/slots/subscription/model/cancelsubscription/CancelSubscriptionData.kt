/*
 * Carries the outcome of a subscription cancellation, read from snake_case JSON and passed between
 * Android components as a Parcelable.
 */
package com.zalmelix.android.slots.subscription.model.cancelsubscription

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
@JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
data class CancelSubscriptionData(

    @JsonProperty("plan_id")
    val planId: String? = null,

    @JsonProperty("refund_details")
    val refundDetails: @RawValue Any? = null,

    @JsonProperty("subscription_id")
    val subscriptionId: String? = null,

    @JsonProperty("term_end_date")
    val termEndDate: String? = null,

    @JsonProperty("user_id")
    val userId: String? = null
) : Parcelable
