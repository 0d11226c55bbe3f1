/*
 * Jackson-mapped search metadata: the keyword that was searched, plus any auto-corrected or
 * suggested alternative term.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys and any "stability" key are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class SearchInfo(@JsonProperty("keyword") val keyword: String? = null,
                 @JsonProperty("auto_corrected_term") val autoCorrectedTerm: String? = null,
                 @JsonProperty("did_you_mean_term") val didYouMeanTerm: String? = null)
