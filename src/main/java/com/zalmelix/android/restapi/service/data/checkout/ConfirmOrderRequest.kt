package com.zalmelix.android.restapi.service.data.checkout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Body of the order confirmation (PUT purchase-orders/{cart-id}). */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ConfirmOrderRequest(@JsonProperty("data") var data: ConfirmOrderBody? = null)
