/*
 * Jackson wrapper between EACResponse and the AutoSuggest payload.
 */
package com.zalmelix.android.restapi.service.data.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unlike the snake_case keys elsewhere, this key is camelCase, matching "autoSuggest" exactly.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class Data(
    @JsonProperty("autoSuggest")
    val autoSuggest: AutoSuggest
    )
