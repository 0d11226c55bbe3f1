/*
 * Wraps a ViewSlotRequestData under a top-level "data" key, forming the outer JSON envelope, and
 * is Parcelable like its payload.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ViewSlotRequestV3(
    @JsonProperty("data") var data: ViewSlotRequestData? = null
) : Parcelable
