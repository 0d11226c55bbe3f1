/*
 * Jackson-mapped single suggestion inside AutoSuggest.autoSuggestionTerms, carrying the suggested
 * text and optional taxonomy details.
 */
package com.zalmelix.android.restapi.service.data.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only result lacks a default. The four other fields fall back to null, so a term can be built
 * from its result text alone.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class AutoSuggestionTerm(
    @JsonProperty("id")
    val id: String?= null,
    @JsonProperty("result")
    val result: String,
    @JsonProperty("taxonomy_type")
    val taxonomyType: String?= null,
    @JsonProperty("type")
    val type: String?= null,
    @JsonProperty("hierarchy_id")
    val hierarchyID: String?= null
    )
