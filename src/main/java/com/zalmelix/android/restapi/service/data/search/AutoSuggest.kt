/*
 * Jackson-mapped model of one auto-suggest result: the keyword and store it was computed for, the
 * suggested terms, the matching SKUs, counts, a ship-on date and a Products block. It sits at the
 * end of the chain EACResponse.data to Data.autoSuggest.
 */
package com.zalmelix.android.restapi.service.data.search

import com.zalmelix.android.restapi.cms.model.Products
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped and "stability" is ignored. NON_EMPTY drops null or empty values,
 * such as "" or an empty list, when writing. No property has a default, so every value must be
 * supplied.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class AutoSuggest(
    @JsonProperty("auto_suggestion_terms")
    val autoSuggestionTerms: MutableList<AutoSuggestionTerm>,
    @JsonProperty("keyword")
    val keyword: String,
    @JsonProperty("store_id")
    val storeID: String,
    @JsonProperty("total_results")
    val totalResults: Long,
    @JsonProperty("skus")
    val skus: MutableList<String>,
    @JsonProperty("viewport_item_count")
    val viewportItemCount: Long,
    @JsonProperty("ship_on_date")
    val shipOnDate: String,
    @JsonProperty("products")
    val products: Products
    )
