/*
 * Wraps a purchase reply: the JSON "data" object becomes SubscriptionPurchaseData, and "errors"
 * becomes a list of SubscriptionError.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionpurchase

import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Both fields default to null, so a reply may carry either one, both or neither. Under NON_EMPTY,
 * an empty errors list is not written out.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Parcelize
data class SubscriptionPurchaseResponse(
    @JsonProperty("data")
    val subscriptionPurchaseData: SubscriptionPurchaseData? = null,

    @JsonProperty("errors")
    val errors: List<SubscriptionError>? = null
) : Parcelable
