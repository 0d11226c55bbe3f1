package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class AsdaPerks: Parcelable {

    @JsonProperty("segment")
    var segment: String? = null

    override fun describeContents(): Int {
        return 0
    }
    // Only a marker value is parcelled; segment is not written
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // One int keeps the write and read sizes equal.
        dest.writeInt(1)
    }

    companion object CREATOR: Parcelable.Creator<AsdaPerks> {
        override fun createFromParcel(source: Parcel): AsdaPerks {
            // Consumes the marker int so the parcel position stays aligned; the returned object
            // always has a null segment.
            source.readInt()
            return AsdaPerks()
        }

        override fun newArray(size: Int): Array<AsdaPerks?> = arrayOfNulls(size)
    }

}
