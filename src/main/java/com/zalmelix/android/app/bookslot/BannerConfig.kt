/*
 * Holds banner display settings read from JSON by Jackson, with colors as hex strings and a nested
 * start date; the JSON key names differ in casing from the Kotlin properties.
 */
package com.zalmelix.android.app.bookslot

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing parsing, and every property is nullable, so a
 * missing key leaves null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerConfig(
    @JsonProperty("text") val text: String?,
    @JsonProperty("textColorHEX") val textColorHex: String?,
    @JsonProperty("backgroundHEX") val backgroundHex: String?,
    @JsonProperty("backgroundImageURL") val backgroundImageUrl: String?,
    @JsonProperty("buttonTitle") val buttonTitle: String?,
    @JsonProperty("buttonTitleColorHEX") val buttonTitleColorHex: String?,
    @JsonProperty("backText") val backText: String?,
    @JsonProperty("startDateComponents") val startDateComponent: BannerConfigDate?
)
