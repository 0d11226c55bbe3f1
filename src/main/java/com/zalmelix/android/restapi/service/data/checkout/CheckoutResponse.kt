/*
 * Maps a checkout reply whose JSON may carry a "data" object, an "errors" list, or both. Each
 * defaults to null when absent, so callers check each one.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Errors use the Cart.Error type, so checkout failures parse into the same error shape as the cart
 * model.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CheckoutResponse(@JsonProperty("data") var data: Data? = null,
                            @JsonProperty("errors") var errors: List<Cart.Error>? = null) : Parcelable {
    // Not part of the parcel, equality or the copy
    @IgnoredOnParcel
    var apiName: String? = null
}
