/*
 * Splits a banner start date into day, month and year strings, nested in BannerConfig under
 * "startDateComponents".
 */
package com.zalmelix.android.app.bookslot

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra date keys are ignored, and the parts stay unparsed strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerConfigDate(
    @JsonProperty("day") val day: String?,
    @JsonProperty("month") val month: String?,
    @JsonProperty("year") val year: String?
)
