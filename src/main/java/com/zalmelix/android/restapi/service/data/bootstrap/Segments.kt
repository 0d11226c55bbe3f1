/*
 * Carries a list of segment id strings from JSON and, unlike the marker-only models beside it,
 * parcels the list itself so the ids survive a parcel round trip; as a data class its equality
 * compares ids.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Segments(@JsonProperty("ids") var ids: List<String>? = null) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int): Unit =
        out.writeStringList(ids)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Segments> {
            // writeStringList accepts null and createStringArrayList returns null for it, so a
            // null ids stays null after unparcelling.
            override fun createFromParcel(parcel: Parcel): Segments =
                Segments(parcel.createStringArrayList())

            override fun newArray(size: Int): Array<Segments?> =
                arrayOfNulls(size)
        }
    }
}
