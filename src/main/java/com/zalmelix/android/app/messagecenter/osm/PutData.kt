/*
 * Wraps one optional nested object for JSON mapping under the "osm" key and for parceling, where a
 * single int flag of 1 or 0 precedes the nested record.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
data class PutData(
    @JsonProperty("osm")
    var osm: PuttOsm? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<PutData> {
        override fun createFromParcel(parcel: Parcel): PutData {
            return PutData(
                if (parcel.readInt() != 0) {
                    PuttOsm.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<PutData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flag lets createFromParcel skip the nested read when it sees 0; without it the reader
     * could not tell null from a present object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (osm != null) {
            parcel.writeInt(1)
            osm!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }
}
