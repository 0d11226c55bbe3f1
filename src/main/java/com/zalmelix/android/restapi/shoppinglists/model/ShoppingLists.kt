/*
 * Holds one shopping list's id and name and the quantity of an item in it, read from JSON and
 * passed as a Parcelable.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShoppingLists(
        @JsonProperty("item_quantity")
        var item_quantity: Double? = null,
        @JsonProperty("list_id")
        var list_id: String? = null,
        @JsonProperty("list_name")
        var list_name: String? = null) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A Parcel has no nullable double, so a 0/1 flag comes first and the double is written
        // only when the flag is 1.
        if (item_quantity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(item_quantity!!)
        }
        // writeString accepts null, so the strings need no flag.
        out.writeString(this.list_id)
        out.writeString(this.list_name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingLists> = object : Parcelable.Creator<ShoppingLists> {
            // Kotlin evaluates arguments left to right, so the reads happen in written order:
            // flag, optional double, list_id, list_name.
            override fun createFromParcel(parcel: Parcel) = ShoppingLists(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<ShoppingLists?>(size)
        }
    }
}
