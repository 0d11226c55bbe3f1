package com.zalmelix.android.restapi.service.data.checkout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Body of PUT purchase-orders/{cart-id}/items/sub-options: the substitution choice for every line. */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SaveAllSubstitutesRequest(@JsonProperty("data") var data: SaveSubtituteItem? = null)
