/*
 * Fieldless model that Jackson fills from JSON, ignoring stability and unknown properties. It
 * writes one int to a parcel and reads one back, keeping the parcel position aligned when nested
 * inside TrackDataModel.
 */
package com.zalmelix.android.admonetization.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class Creatives() : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Creatives> {
        override fun createFromParcel(parcel: Parcel): Creatives {
            parcel.readInt()
            return Creatives()
        }

        override fun newArray(size: Int): Array<Creatives?> {
            return arrayOfNulls(size)
        }
    }
}
