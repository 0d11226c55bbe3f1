/*
 * Holds the carrier bag choice and the user segments sent inside the "data" wrapper; Jackson drops
 * null fields when writing JSON.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Because of NON_NULL, user_segments is left out until it is set, while carrier_bag_option starts
 * as false and is sent unless set to null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CarrierBagValue(@JsonProperty("carrier_bag_option") var carrier_bag_option: Boolean? = false,
                           @JsonProperty("user_segments") var user_segments: List<String>? = null) : Parcelable
