/*
 * Jackson model for one entry of an error array; both fields are nullable, so a missing key gives
 * null.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Error (
    @JsonProperty("errorCode") val errorCode: String?,
    @JsonProperty("errorMessage") val errorMessage: String?
)
