/*
 * Models a billing address read from or written to snake_case JSON, and is Parcelable for passing
 * between Android components.
 */
package com.zalmelix.android.slots.subscription.model.purchasepreprocessing

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * A stability key and any other unknown keys in the input are skipped rather than failing
 * deserialization.
 */
@Parcelize
@JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
/**
 * Serialization drops null or empty-string fields, so an unset address2 or state is omitted rather
 * than sent as null.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
data class BillingAddress (

    @JsonProperty("address2")
    val address2: String? = null,

    @JsonProperty("address_id")
    val addressId: String? = null,

    @JsonProperty("city")
    val city: String? = null,

    @JsonProperty("country")
    val country: String? = null,

    @JsonProperty("first_name")
    val firstName: String? = null,

    @JsonProperty("last_name")
    val lastName: String? = null,

    @JsonProperty("mobile_phone_number")
    val mobilePhoneNumber: String? = null,

    @JsonProperty("phone_number")
    val phoneNumber: String? = null,

    @JsonProperty("postal_code")
    val postalCode: String? = null,

    @JsonProperty("state")
    val state: String? = null

) : Parcelable
