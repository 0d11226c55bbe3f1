/*
 * Wraps one nullable GetOsm under the JSON key "osm" and writes it into a Parcel behind an int
 * presence flag, so the reading constructor knows whether nested bytes follow.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class Data(
    @JsonProperty("osm")
    var osm: GetOsm? = null
) : Parcelable {
    /**
     * A flag of 0 gives null; any other value passes the same parcel to GetOsm's CREATOR, which
     * must read exactly what its writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GetOsm.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (osm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            osm?.writeToParcel(parcel, flags)

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

}
