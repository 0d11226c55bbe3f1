/*
 * Holds the customer's product substitution choice, read from JSON by Jackson and passed between
 * Android components as a Parcelable. The nullable flag is written as a presence marker followed
 * by the value, and createFromParcel reads the same ints in that order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * CustomerPreferences Class represents the product substitution Preference which selected by customer
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CustomerPreferences(
    @JsonProperty("isSubstitutable") val isSubstitutable: Boolean?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null value writes only the 0 marker, so three states survive: null, true as 1 then 1,
        // and false as 1 then 0.
        if (isSubstitutable == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isSubstitutable) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CustomerPreferences> {
        override fun createFromParcel(parcel: Parcel): CustomerPreferences = CustomerPreferences(
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null
        )

        override fun newArray(size: Int) = arrayOfNulls<CustomerPreferences>(size)
    }
}
