/*
 * Pairs a store front id with an address, both parsed from JSON and nullable, and makes the pair
 * parcelable for Android.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parsing ignores unknown keys and "stability".
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffContactInfo(
    @JsonProperty("storeFrontId")
    val storeFrontId: BffStoreFrontId?,
    @JsonProperty("address")
    val address: BffAddress?
) : Parcelable
