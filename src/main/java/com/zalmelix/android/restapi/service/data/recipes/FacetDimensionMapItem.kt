/*
 * Holds one dimension entry from JSON, with its value_id key read into id. Facet's secondary
 * constructor converts it, joining name and id into the dimension name.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class FacetDimensionMapItem(
    @JsonProperty("name") val name: String?,
    @JsonProperty("value") val value: String?,
    @JsonProperty("value_id") val id: String?,
    @JsonProperty("legible_display_name") val legibleDisplayName: String?
)
