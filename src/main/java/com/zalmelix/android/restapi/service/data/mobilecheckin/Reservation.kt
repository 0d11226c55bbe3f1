/*
 * Holds a reservation's end time, start time and timezone as plain strings, so Jackson does no
 * date or zone conversion.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * There is no NON_NULL rule here, so null fields are written as JSON null unless the mapper is set
 * otherwise.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonPropertyOrder(
        "endTime",
        "startTime",
        "timezone"
)
data class Reservation (
        @JsonProperty("endTime")
        var endTime: String? = null,
        @JsonProperty("startTime")
        var startTime: String? = null,
        @JsonProperty("timezone")
        var timezone: String? = null
)
