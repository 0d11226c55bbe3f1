/*
 * Wraps a shopping list answer: an optional Data payload and an optional mutable list of Error
 * objects, which Jackson fills from the data and errors keys. As a Parcelable, it writes a 0/1
 * flag before each part, and for errors it also writes a count and then each entry. The parcel
 * constructor reads everything back in that same order.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class PCMShoppingListResponse constructor(
    @JsonProperty("data")
    var data: Data? = null,

    @JsonProperty("errors")
    var errors: MutableList<Error>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcelableCreator<Data>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { parcelableCreator<Error>().createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both properties are vars, so each is copied to a local value for its null check. Data is
        // written completely before errors, and the parcel constructor relies on that order.
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        val errors = this.errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            for (error in errors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PCMShoppingListResponse> {
        override fun createFromParcel(parcel: Parcel): PCMShoppingListResponse {
            return PCMShoppingListResponse(parcel)
        }

        override fun newArray(size: Int): Array<PCMShoppingListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
