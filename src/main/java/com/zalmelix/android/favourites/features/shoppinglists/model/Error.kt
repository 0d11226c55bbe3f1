/*
 * Error payload with a code and a message; unknown JSON properties and a stability property are
 * ignored.
 */
package com.zalmelix.android.favourites.features.shoppinglists.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Error(
    @JsonProperty("errorCode")
    val errorCode: String?,
    @JsonProperty("errorMessage")
    val errorMessage: String?
)
