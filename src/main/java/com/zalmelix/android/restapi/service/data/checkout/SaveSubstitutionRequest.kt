package com.zalmelix.android.restapi.service.data.checkout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Body of PUT purchase-orders/{cart-id}/items/{cart-item-id}: one line's substitution choice. */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SaveSubstitutionRequest(@JsonProperty("data") var data: SaveSubstitutionRequestData? = null)
