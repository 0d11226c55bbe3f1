/*
 * Describes one voucher as nullable strings that Jackson fills from matching JSON keys, ignoring
 * unknown keys. Parcelize lets the voucher travel between Android components. Because every
 * parameter defaults to null, the JVM also gets a no-argument constructor.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Voucher(
    @JsonProperty("voucherCode")
    var voucherCode: String? = null,

    @JsonProperty("promoStatus")
    var promoStatus: String? = null,

    @JsonProperty("promoId")
    var promoId: String? = null,

    @JsonProperty("expires")
    var expires: String? = null,

    @JsonProperty("abcRule")
    var abcRule: String? = null,

    @JsonProperty("voucherName")
    var voucherName: String? = null,

    @JsonProperty("voucherDiscount")
    var voucherDiscount: String? = null
) : Parcelable {
    /**
     * Parcelize generates the parcel writing and CREATOR, and 0 flags no file descriptors.
     */
    override fun describeContents() = 0
}
