/*
 * Puts CardDetails under a "data" key to form the JSON body for changing a credit card.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Jackson skips unknown fields and any property named "stability" for this type.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ChangeCreditCardRequest(@JsonProperty("data") var data: CardDetails = CardDetails()) : Parcelable
