/*
 * Wraps the JSON "facet_payload" object, which stays null when that key is absent.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class NutritionalResponse(
        @JsonProperty("facet_payload")
        val facetPayload: FacetPayload? = null)
