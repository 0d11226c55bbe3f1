/*
 * Holds the parts of a billing address, mapped to snake_case JSON keys such as "address_1" and
 * "postcode", and flattens them into a Parcel. Serialized JSON leaves out null fields. Reading
 * skips unknown keys and any "stability" property. writeToParcel writes the six strings in a fixed
 * order and CREATOR reads them back in that order, so the two lists must change together.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BillingAddress(
    @get:JsonProperty("address_1")
    val address1: String? = null,
    @get:JsonProperty("address_2")
    val address2: String? = null,
    @get:JsonProperty("postcode")
    val postCode: String? = null,
    @get:JsonProperty("city")
    val city: String? = null,
    @get:JsonProperty("county")
    val county: String? = null,
    @get:JsonProperty("country")
    val country: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString also accepts null, so each field takes exactly one slot whether or not it is
        // set.
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(postCode)
        parcel.writeString(city)
        parcel.writeString(county)
        parcel.writeString(country)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BillingAddress> =
            object : Parcelable.Creator<BillingAddress> {

                override fun createFromParcel(source: Parcel): BillingAddress {
                    // Arguments are positional: the first read fills address1 and the last fills
                    // country, matching the write order above.
                    return BillingAddress(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<BillingAddress?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
