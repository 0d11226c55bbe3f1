/*
 * Banner start or end date as separate day, month and year strings, each null when missing from
 * the JSON.
 */
package com.zalmelix.android.slots.bookslot.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BannerConfigDate(
    @JsonProperty("day") var day: String? = null,
    @JsonProperty("month") var month: String? = null,
    @JsonProperty("year") var year: String? = null
)
