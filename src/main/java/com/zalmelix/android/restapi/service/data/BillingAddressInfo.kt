/*
 * Holds the six billing address lines of an order as nullable strings. Jackson maps them to
 * snake_case JSON keys and, when reading, skips unknown keys and the "stability" key. As a
 * Parcelable, writeToParcel writes the six strings in a fixed order, and CREATOR reads them back
 * in that same order to rebuild the object.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Information of the billing address for the order
 */

@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class BillingAddressInfo(@JsonProperty(value = "address_1") var address1: String? = null,
                              @JsonProperty(value = "address_2") var address2: String? = null,
                              @JsonProperty(value = "city") var city: String? = null,
                              @JsonProperty(value = "country") var country: String? = null,
                              @JsonProperty(value = "county") var county: String? = null,
                              @JsonProperty(value = "postcode") var postCode: String? = null)
    : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BillingAddressInfo> {
            override fun createFromParcel(source: Parcel): BillingAddressInfo {
                // Arguments are evaluated left to right, so each readString takes the next field
                // in the order writeToParcel wrote them. Reordering either side would silently
                // swap fields, for example city with country.
                return BillingAddressInfo(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<BillingAddressInfo?> {
                return arrayOfNulls<BillingAddressInfo>(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address1)
        writeString(address2)
        writeString(city)
        writeString(country)
        writeString(county)
        writeString(postCode)
    }
}
