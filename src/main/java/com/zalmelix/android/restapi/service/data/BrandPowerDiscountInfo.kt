/*
 * Carries one optional discount description string, read from JSON under the same key name with
 * unknown keys and "stability" ignored. It is passed through a Parcel as that single string.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class BrandPowerDiscountInfo(
        @JsonProperty("brandPowerDiscountDescription")
        val brandPowerDiscountDescription: String? = null

                       )
    : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BrandPowerDiscountInfo> {
            override fun createFromParcel(source: Parcel): BrandPowerDiscountInfo {
                // Reads the one string writeToParcel wrote. A null description survives the round
                // trip because writeString and readString both carry null.
                return BrandPowerDiscountInfo(source.readString())
            }

            override fun newArray(size: Int): Array<BrandPowerDiscountInfo?> {
                return arrayOfNulls<BrandPowerDiscountInfo>(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(brandPowerDiscountDescription)
    }
}
