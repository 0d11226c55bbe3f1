/*
 * Holds one filter option with an optional count and a mutable selection flag, and saves and
 * restores it through an Android Parcel. The Parcel constructor must read the fields back in
 * exactly the order writeToParcel writes them.
 */
package com.zalmelix.android.restapi.app.product.model

import android.os.Parcel
import android.os.Parcelable

data class FilterAttribute(
    val id: String,
    val value: String,
    val description: String? = null,
    val count: Int? = null,
    var isSelected: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            // a presence flag precedes the count
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt().let { it != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
        parcel.writeString(description)
        // A null count is written as a lone 0. A present count is written as 1 and then the value,
        // so a count of 5 becomes 1, 5.
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterAttribute> = object : Parcelable.Creator<FilterAttribute> {
            override fun createFromParcel(parcel: Parcel): FilterAttribute {
                return FilterAttribute(parcel)
            }

            override fun newArray(size: Int): Array<FilterAttribute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
