/*
 * Holds one shopping list as read from JSON: an id, a name, an optional Hydration object, and
 * creation and modified date strings, all mutable. As a Parcelable, it writes the strings in field
 * order with a 0/1 flag before the Hydration. The parcel constructor reads them back in that same
 * order.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped. A key that is missing keeps its default, which is "" for the
 * strings and null for hydration.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class PCMShoppingList(
    @JsonProperty("id")
    var id: String? = "",

    @JsonProperty("name")
    var name: String? = "",

    @JsonProperty("hydration")
    var hydration: Hydration? = null,

    @JsonProperty("creation_date")
    var creation_date: String? = "",

    @JsonProperty("modified_date")
    var modified_date: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<Hydration>().createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // hydration is a var, so it is copied to a local value; this allows a smart cast after the
        // null check.
        val hydration = this.hydration
        if (hydration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hydration.writeToParcel(parcel, flags)
        }
        parcel.writeString(creation_date)
        parcel.writeString(modified_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PCMShoppingList> {
        override fun createFromParcel(parcel: Parcel): PCMShoppingList {
            return PCMShoppingList(parcel)
        }

        override fun newArray(size: Int): Array<PCMShoppingList?> {
            return arrayOfNulls(size)
        }
    }
}
