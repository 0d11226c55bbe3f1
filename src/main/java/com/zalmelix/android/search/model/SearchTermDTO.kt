/*
 * Suggested search term with its prediction score, read by Jackson. A missing field becomes 0.0 or
 * an empty string.
 */
package com.zalmelix.android.search.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SearchTermDTO(
    @JsonProperty("predictionScore")
    val predictionScore: Double = 0.0,
    @JsonProperty("searchTerm")
    val searchTerm: String = ""
)
