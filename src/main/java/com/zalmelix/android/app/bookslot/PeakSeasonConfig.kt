/*
 * Jackson-readable, Parcelable pair of an optional peak-season message and an optional FAQ link;
 * unknown JSON fields are skipped when parsing.
 */
package com.zalmelix.android.app.bookslot

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class PeakSeasonConfig(@JsonProperty("message")
                            val message: String?,
                            @JsonProperty("faqUrl")
                            val faqUrl: String?) : Parcelable
