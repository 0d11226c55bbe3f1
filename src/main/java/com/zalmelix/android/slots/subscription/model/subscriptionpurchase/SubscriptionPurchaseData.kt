/*
 * Holds the details of a subscription purchase, which Jackson reads from JSON and Android passes
 * between components as a Parcelable.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionpurchase

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown keys and any "stability" key are skipped when reading. Null or empty values are left out
 * when writing. Every field defaults to null, so a partial payload still builds.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Parcelize
data class SubscriptionPurchaseData(
    @JsonProperty("auto_renew")
    val autoRenew: Boolean? = null,

    @JsonProperty("partial_payment_response")
    val partialPaymentResponse: PartialPaymentResponse?=null,

    @JsonProperty("subscription_id")
    val subscriptionId: String? = null,

    @JsonProperty("price")
    val price: SubscriptionPrice? = null,

    @JsonProperty("plan_name")
    val planName: String? = null

) : Parcelable
