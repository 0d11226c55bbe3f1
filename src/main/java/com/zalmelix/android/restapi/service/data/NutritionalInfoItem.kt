/*
 * Maps one JSON entry with count, description and facet. Each field defaults to null, so missing
 * keys still deserialize, and unknown keys are ignored.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class NutritionalInfoItem(
        @JsonProperty("count")
        val count: Int? = null,
        @JsonProperty("description")
        val description: String? = null,
        @JsonProperty("facet")
        val facet: String? = null
)
