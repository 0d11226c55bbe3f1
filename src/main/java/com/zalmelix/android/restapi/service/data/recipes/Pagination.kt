/*
 * A page of recipe results as described by the server; any key missing from the JSON leaves its
 * field null.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Pagination constructor(
    @JsonProperty("total_result")
    val totalResults: Int?,

    @JsonProperty("current_page")
    val currentPage: Int?,

    @JsonProperty("max_pages")
    val maxPages: Int?,

    @JsonProperty("results_start_index")
    val startIndex: Int?,

    @JsonProperty("results_end_index")
    val endIndex: Int?
)
