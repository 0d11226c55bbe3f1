/*
 * Reply read by Jackson that holds the requested search terms and the scored terms. Unknown fields
 * and "stability" are ignored, and missing lists default to empty.
 */
package com.zalmelix.android.search.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class NextSearchResponse(
    @JsonProperty("requestSearchTermList")
    val requestSearchTermList: List<String> = listOf(),
    @JsonProperty("searchTermDTOList")
    val searchTermDTOList: List<SearchTermDTO> = listOf()
)
