/*
 * Wraps the single action string sent with a cart recipe change, read from JSON by Jackson and
 * passed through parcels as that one string.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CartRecipeModifyMetaData(@JsonProperty("action") val action: String) :
    Parcelable {
    private constructor(parcel: Parcel) : this(parcel.run {
        // Throws if the parcel holds a null string here; writeToParcel only writes the non-null
        // action, so data it wrote reads back.
        readString()!!
    }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(action)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CartRecipeModifyMetaData> {
        override fun createFromParcel(parcel: Parcel): CartRecipeModifyMetaData {
            return CartRecipeModifyMetaData(parcel)
        }

        override fun newArray(size: Int): Array<CartRecipeModifyMetaData?> {
            return arrayOfNulls(size)
        }
    }
}
