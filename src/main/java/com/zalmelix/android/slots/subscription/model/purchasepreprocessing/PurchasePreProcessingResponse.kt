package com.zalmelix.android.slots.subscription.model.purchasepreprocessing

import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Model class that represents [PurchasePreProcessingResponse] object.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Parcelize
data class PurchasePreProcessingResponse(
    @param:JsonProperty("data")
    val purchasePreProcessingResponseData: PurchasePreProcessingResponseData? = null,

    @param:JsonProperty("errors")
    val errors: List<SubscriptionError>? = null
) : Parcelable
