/*
 * Product image URLs: one large image, a list of small images and one thumbnail, all nullable,
 * with unknown JSON properties skipped.
 */
package com.zalmelix.android.favourites.features.shoppinglists.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Images(
    @JsonProperty("largeImage")
    val largeImage: String?,
    @JsonProperty("smallImage")
    val smallImage: List<String>?,
    @JsonProperty("thumbnailImage")
    val thumbnailImage: String?
)
