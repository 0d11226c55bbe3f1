/*
 * Maps one geocoded waypoint from snake_case JSON keys to camelCase Kotlin properties. It keeps
 * the geocoder status, place id and list of type strings.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * A null types list means the key was absent, while an empty list means it was present but empty.
 * NON_NULL keeps that difference when writing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = ["geocoder_status", "place_id", "types"])
@JsonIgnoreProperties(ignoreUnknown=true, value=["stability"])
public data class GeocodedWaypoint(
    @JsonProperty("geocoder_status")
    var geocoderStatus: String? = null,
    @JsonProperty("place_id")
    var placeId: String? = null,
    @JsonProperty("types")
    var types: MutableList<String>? = null
)
