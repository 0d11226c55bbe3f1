/*
 * Related-search reply read by Jackson, with the queried term and the scored terms. Unknown fields
 * and "stability" are ignored, and querySearchTerm stays nullable.
 */
package com.zalmelix.android.search.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RelatedSearchResponse(
    @JsonProperty("querySearchTerm")
    val querySearchTerm: String? = "",
    @JsonProperty("searchTermDTOList")
    val searchTermDTOList: List<SearchTermDTO> = listOf()
)
