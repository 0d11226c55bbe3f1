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
    // A marker value is parcelled, followed by segment
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // One int keeps the write and read sizes equal.
        dest.writeInt(1)
        dest.writeString(segment)
    }

    companion object CREATOR: Parcelable.Creator<AsdaPerks> {
        override fun createFromParcel(source: Parcel): AsdaPerks {
            // Consumes the marker int so the parcel position stays aligned, then reads
            // the segment.
            source.readInt()
            return AsdaPerks().apply { segment = source.readString() }
        }

        override fun newArray(size: Int): Array<AsdaPerks?> = arrayOfNulls(size)
    }

}
