/*
 * Top-level auto-suggest response, the entry point of EACResponse.data to Data.autoSuggest.
 */
package com.zalmelix.android.restapi.service.data.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A reply without "data" yields data = null, so callers must null-check before reaching
 * AutoSuggest.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class EACResponse(
    @JsonProperty("data")
    val data: Data?= null
)
