/*
 * Holds the sponsored placements list read from JSON and parcels it as a typed list of Placements.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.Placements
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** The sponsored product placements of a retail media answer. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Hooklogic(
    @JsonProperty("placements") val placements: List<Placements?>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null entries are dropped before writing, so a list [a, null, b] comes back as [a, b]. A
        // null list is written as null, and createTypedArrayList returns null for it.
        parcel.writeTypedList(placements?.filterNotNull())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hooklogic> = object : Parcelable.Creator<Hooklogic> {
            override fun createFromParcel(parcel: Parcel) = Hooklogic(parcel.createTypedArrayList(Placements.CREATOR))
            override fun newArray(size: Int): Array<Hooklogic?> = arrayOfNulls(size)
        }
    }
}
