/*
 * Wraps the eVouchers JSON array as Voucher objects. Unknown keys are ignored, and the array stays
 * null when the key is absent.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VoucherResponse(
    @JsonProperty("eVouchers")
    var eVouchers: Array<Voucher>? = null
) : Parcelable {
    override fun describeContents() = 0
}
