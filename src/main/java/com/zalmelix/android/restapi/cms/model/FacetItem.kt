/*
 * Holds one facet value with its count and description, read from JSON by Jackson and sent through
 * Android parcels. Fields are written and read in the order count, facet, description, so both
 * methods must change together.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class FacetItem(
        @JsonProperty("count")
        val count: Int = 0,
        @JsonProperty("facet")
        val facet: String = "",
        @JsonProperty("description")
        val description: String? = ""
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; facet can't be null when written, so
     * the assertion holds for parcels made by this class, while description may come back null.
     */
    private constructor(parcel: Parcel) : this(
            count = parcel.readInt(),
            facet = parcel.readString()!!,
            description = parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(facet)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacetItem> {
        override fun createFromParcel(parcel: Parcel): FacetItem {
            return FacetItem(parcel)
        }

        override fun newArray(size: Int): Array<FacetItem?> {
            return arrayOfNulls(size)
        }
    }
}
