/*
 * Wraps the carrier bag setting under a top-level "data" key, so the request body serializes as
 * {"data": {...}}.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * With the default, the no-argument constructor builds a body whose carrier_bag_option is false.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CarrierBagRequestBody(@JsonProperty("data") var data: CarrierBagValue = CarrierBagValue()) :
        Parcelable
