/*
 * Carries one nullable DeleteOsm under the JSON key "osm" and parcels it like the other wrappers:
 * an int flag, then the nested object only when it is present.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class DeleteData(
    @JsonProperty("osm")
    var osm: DeleteOsm? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DeleteOsm.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * Writes 0 for null, or 1 followed by DeleteOsm's own two strings; the reading constructor
     * depends on this exact sequence.
     */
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

    companion object CREATOR : Parcelable.Creator<DeleteData> {
        override fun createFromParcel(parcel: Parcel): DeleteData {
            return DeleteData(parcel)
        }

        override fun newArray(size: Int): Array<DeleteData?> {
            return arrayOfNulls(size)
        }
    }

}
