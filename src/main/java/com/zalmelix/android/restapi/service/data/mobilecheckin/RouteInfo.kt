/*
 * Top level of a directions response: geocoded waypoints, routes and a status string, each null
 * when its key is absent.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * Ignoring unknown keys lets extra response fields through without error, and NON_NULL keeps
 * absent lists out of re-serialized JSON.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        "geocoded_waypoints",
        "routes",
        "status"
)
/**
 * status is kept as raw text, and nothing here checks it before routes is read.
 */
data class RouteInfo (
        @JsonProperty("geocoded_waypoints")
        var geocodedWaypoints: List<GeocodedWaypoint>? = null,
        @JsonProperty("routes")
        var routes: List<Route>? = null,
        @JsonProperty("status")
        var status: String? = null
)
