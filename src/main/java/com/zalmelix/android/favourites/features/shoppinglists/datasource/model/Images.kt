/*
 * Jackson model for image strings, where any field can be null when its key is absent.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Images (
    @JsonProperty("largeImage") val largeImage: String?,
    @JsonProperty("smallImage") val smallImage: List<String>?,
    @JsonProperty("thumbnailImage")val thumbnailImage: String?
)
