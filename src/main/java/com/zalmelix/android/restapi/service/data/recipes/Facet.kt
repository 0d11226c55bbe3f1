/*
 * Describes one filter facet read from JSON, made Parcelable by writing five strings and then an
 * optional count, which CREATOR reads back in the identical order. A second constructor builds a
 * listing facet from a FacetDimensionMapItem.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class Facet(
    @JsonProperty("name") val name: String?,
    @JsonProperty("value") val value: String?,
    @JsonProperty("dimension_name") val dimensionName: String?,
    @JsonProperty("display_name") val displayName: String?,
    @JsonProperty("legible_display_name") val legibleDisplayName: String?,
    @JsonProperty("item_count") val count: Int?
) : Parcelable {

    companion object {
        const val DISPLAY_NAME: String = "Listing"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Facet> {
            override fun createFromParcel(parcel: Parcel): Facet {
                return Facet(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Facet?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Maps an item into a facet with no name and count 0. dimensionName joins name and id, so
     * "cuisine" and "12" give "cuisine:12". A null part, or a null map, appears as the text
     * "null", and so does a null legibleDisplayName.
     */
    constructor(map: FacetDimensionMapItem?) : this(
        null,
        map?.value,
        map?.name + ":" + map?.id,
        DISPLAY_NAME,
        map?.legibleDisplayName.toString(),
        0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
        dest.writeString(dimensionName)
        dest.writeString(displayName)
        dest.writeString(legibleDisplayName)
        // A leading 0/1 flag marks whether count is present
        val count = this.count
        if (count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(count)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
