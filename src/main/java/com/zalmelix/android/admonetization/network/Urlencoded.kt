/*
 * Key, value and type entry for CartItemsXmlBody, with JSON names matching the fields; only value
 * may be null, and unknown properties are ignored.
 */
package com.zalmelix.android.admonetization.network

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Urlencoded(
    @JsonProperty("key")
    var key: String,
    @JsonProperty("value")
    var value: String?,
    @JsonProperty("type")
    var type: String
) : Parcelable
