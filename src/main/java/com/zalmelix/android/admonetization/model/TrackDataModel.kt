/*
 * Jackson-mapped tracking data holding status, vuid and a nested Creatives, which can also be
 * written to and rebuilt from a Parcel.
 */
package com.zalmelix.android.admonetization.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class TrackDataModel(@JsonProperty(value = "status") val status: String?, @JsonProperty(value = "vuid") val vuid: String?, @JsonProperty(value = "creatives") val creatives: Creatives) : Parcelable {

    /**
     * The write order is status, vuid, then the int from Creatives, and it must match the reads in
     * createFromParcel; reordering either side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(vuid)
        creatives.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackDataModel> {
        override fun createFromParcel(parcel: Parcel): TrackDataModel {
            // Arguments are evaluated left to right, so both strings are read before Creatives
            // consumes its int.
            return TrackDataModel(parcel.readString(), parcel.readString(), Creatives.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<TrackDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
