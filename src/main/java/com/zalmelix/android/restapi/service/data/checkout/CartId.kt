/*
 * Holds a cart identifier mapped from the JSON key "cart_id", ignoring unknown fields, and is
 * parcelable for passing between Android components.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class CartId(
    @JsonProperty("cart_id")
    var cartId: String? = ""
): Parcelable
