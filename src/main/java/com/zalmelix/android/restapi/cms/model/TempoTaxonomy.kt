/*
 * Wraps the nullable list read from the JSON "categories" key. copy() builds a new instance whose
 * list maps each entry through TaxonomyInfo.copy(), keeping null entries null and a null list
 * null.
 */
package com.zalmelix.android.restapi.cms.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true, value = [
        "stability"
    ]
)

class TempoTaxonomy {
    @field:JsonProperty("categories")
    @get:JsonProperty("categories")
    @set:JsonProperty("categories")
    var categories: List<TaxonomyInfo?>? = null

    fun copy(): TempoTaxonomy {
        val taxonomy = TempoTaxonomy()
        taxonomy.categories = this.categories?.map { it?.copy() }
        return taxonomy
    }
}
