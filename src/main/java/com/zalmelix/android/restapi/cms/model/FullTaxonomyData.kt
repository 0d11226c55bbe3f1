/*
 * Wraps the tempo_taxonomy object of a taxonomy payload, which Jackson binds through field, getter
 * and setter while ignoring unknown keys.
 */
package com.zalmelix.android.restapi.cms.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
class FullTaxonomyData {

    @field:JsonProperty("tempo_taxonomy")
    @get:JsonProperty("tempo_taxonomy")
    @set:JsonProperty("tempo_taxonomy")
    var tempoTaxonomy: TempoTaxonomy? = null

    /**
     * The new instance gets whatever TempoTaxonomy.copy() returns, or null when this one has no
     * taxonomy.
     */
    fun copy(): FullTaxonomyData {
        val fullTaxonomyData = FullTaxonomyData()
        fullTaxonomyData.tempoTaxonomy = this.tempoTaxonomy?.copy()
        return fullTaxonomyData
    }
}
