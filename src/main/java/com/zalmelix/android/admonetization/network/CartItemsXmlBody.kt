/*
 * Parcelable request body that Jackson maps as a mode plus a list of Urlencoded entries, which
 * defaults to empty; unknown JSON properties are ignored.
 */
package com.zalmelix.android.admonetization.network

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CartItemsXmlBody(
    @JsonProperty("mode")
    var mode: String,
    @JsonProperty("urlencoded")
    var urlencoded: MutableList<Urlencoded> = mutableListOf()
) : Parcelable
