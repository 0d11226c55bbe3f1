/*
 * Top-level holder for a taxonomy response, whose "data" key Jackson maps to FullTaxonomyData
 * while ignoring unknown keys.
 */
package com.zalmelix.android.restapi.cms.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
class FullTaxonomyResponse {

    @field:JsonProperty("data")
    @get:JsonProperty("data")
    @set:JsonProperty("data")
    var data: FullTaxonomyData? = null

    /**
     * Leaves the original untouched and copies the data through FullTaxonomyData.copy(), keeping
     * null as null.
     */
    fun copy(): FullTaxonomyResponse {
        val fullTaxonomyResponse = FullTaxonomyResponse()
        fullTaxonomyResponse.data = this.data?.copy()
        return fullTaxonomyResponse
    }
}
