/*
 * Holds a cart's Items and optional user segment strings, read and written as JSON through Jackson
 * and passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must agree on order: item count, each item, then the segment list.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CartData(
    @JsonProperty("items") var items: MutableList<Items> = arrayListOf(),
    @get:JsonProperty("user_segments") var userSegments: MutableList<String>? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(parcel.run {
        arrayListOf<Items>().apply {
            // The count written by writeToParcel says how many Items follow; zero gives an empty
            // list.
            val size = readInt()
            (0 until size).forEach {
                add(Items.createFromParcel(this@run))
            }
        }
    }, parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(items.size)
            items.forEach {
                it.writeToParcel(this, flags)
            }
            // A null list is written as -1 and read back as null.
            writeStringList(userSegments)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CartData> {
        override fun createFromParcel(parcel: Parcel): CartData {
            return CartData(parcel)
        }

        override fun newArray(size: Int): Array<CartData?> {
            return arrayOfNulls(size)
        }
    }
}
