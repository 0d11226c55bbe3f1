/*
 * Holds a latitude and longitude pair read from JSON.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * Both coordinates are kept as nullable strings, so no numeric parsing or range check happens
 * here; a missing key stays null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = ["latitude", "longitude"])
@JsonIgnoreProperties(ignoreUnknown=true, value=["stability"])
public data class GeoPoint(
    @JsonProperty("latitude")
    var latitude: String? = null,
    @JsonProperty("longitude")
    var longitude: String? = null
)
