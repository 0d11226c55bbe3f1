/*
 * Models a cart response as one nullable text value read by Jackson from the JSON key
 * "can_load_more", and lets it pass between Android components as a Parcelable.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON keys and "stability" are ignored, so extra response fields don't fail
 * deserialization; Parcelize generates the parcel code.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(

    @JsonProperty("can_load_more") val canLoadMore: String?
) : Parcelable {
}
