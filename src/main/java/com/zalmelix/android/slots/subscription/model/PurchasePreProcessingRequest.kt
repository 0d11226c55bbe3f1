/*
 * Wraps the pre-processing request data under a single "data" key for Jackson, and can be passed
 * as a Parcelable.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * With null data the wrapper serializes as an empty object, since NON_EMPTY drops the field.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Parcelize
data class PurchasePreProcessingRequest(
    @get:JsonProperty("data")
    var purchasePreProcessingRequestData: PurchasePreProcessingRequestData? = null,
) : Parcelable
