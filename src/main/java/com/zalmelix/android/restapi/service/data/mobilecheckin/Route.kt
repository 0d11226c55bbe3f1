package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * JsonProperty maps snake_case keys such as overview_polyline and waypoint_order to camelCase
 * properties, and JsonPropertyOrder fixes the key order on output.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        "bounds",
        "copyrights",
        "legs",
        "overview_polyline",
        "summary",
        "warnings",
        "waypoint_order"
)
/**
 * legs, warnings and waypointOrder are List<Any>, so Jackson fills them with untyped maps, lists,
 * strings or numbers, which callers must cast.
 */
data class Route (
        @JsonProperty("bounds")
        var bounds: Bounds? = null,
        @JsonProperty("copyrights")
        var copyrights: String? = null,
        @JsonProperty("legs")
        var legs: List<Any>? = null,
        @JsonProperty("overview_polyline")
        var overviewPolyline: OverviewPolyline? = null,
        @JsonProperty("summary")
        var summary: String? = null,
        @JsonProperty("warnings")
        var warnings: List<Any>? = null,
        @JsonProperty("waypoint_order")
        var waypointOrder: List<Any>? = null
)
