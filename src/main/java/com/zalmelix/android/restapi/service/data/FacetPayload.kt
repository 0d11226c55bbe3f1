/*
 * Holds the nutritional_info list, which Jackson binds onto the backing field; a missing key
 * leaves it null.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class FacetPayload(
    @field:JsonProperty("nutritional_info")
    val nutritionalInfo: List<NutritionalInfoItem>? = null
)
