/*
 * Carries a JSON money value, a Float amount with its currency unit, and parcels it between
 * Android components.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown keys, and "stability", are dropped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Parcelize
data class BffAmount(
    @JsonProperty("currencyAmount")
    val currencyAmount: Float?,
    @JsonProperty("currencyUnit")
    val currencyUnit: String?
) : Parcelable
