/*
 * Wraps the points string of a route's overview polyline exactly as the JSON gives it; a missing
 * value stays null and is left out when written.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        "points"
)
data class OverviewPolyline(
        @JsonProperty("points")
        var points: String? = null
)
