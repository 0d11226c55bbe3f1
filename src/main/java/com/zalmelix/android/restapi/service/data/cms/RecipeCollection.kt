/*
 * Content subtype for one recipe collection; the JSON key isCuratedCollection fills
 * curatedCollection, which is kept as a string.
 */
package com.zalmelix.android.restapi.service.data.cms

import com.fasterxml.jackson.annotation.JsonProperty

class RecipeCollection : Content() {
    var imageURL: String? = null
    var description: String? = null
    var searchTerm: String? = null
    @JsonProperty("isCuratedCollection")
    var curatedCollection: String? = null
    var link: Link? = null
}
