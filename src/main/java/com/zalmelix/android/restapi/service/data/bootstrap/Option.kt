/*
 * Holds a display name and an id, bound from the JSON keys display_name and id. writeToParcel
 * writes displayName and then id, and the creator feeds the two reads to the constructor in that
 * order. Swapping the order on either side would swap the two fields after a round trip.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Option(
    @JsonProperty("display_name")
    var displayName: String? = null,
    @JsonProperty("id")
    var id: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayName)
        dest.writeString(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel) = Option(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
        }
    }
}
