/*
 * Holds one named facet with its items, read from JSON by Jackson and passed through Android
 * parcels. The parcel form is a presence flag, then the item count and each FacetItem written
 * inline, then the name. The private constructor reads these back in the same order, calling
 * FacetItem's CREATOR for each entry.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Facet(
        @JsonProperty("items")
        val items: MutableList<FacetItem>? = null,
        @JsonProperty("name")
        val name: String = ""
) : Parcelable {
    // The item list is preceded by a 0/1 presence flag and its size.
    private constructor(parcel: Parcel) : this(
            items = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                FacetItem.CREATOR.createFromParcel(parcel)
            },
            name = parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Facet> {
        override fun createFromParcel(parcel: Parcel): Facet {
            return Facet(parcel)
        }

        override fun newArray(size: Int): Array<Facet?> {
            return arrayOfNulls(size)
        }
    }
}
