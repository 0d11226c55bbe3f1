/*
 * Holds the criteoExperiment value that Jackson reads from JSON, ignoring unknown keys and any
 * "stability" key, and lets the object travel through an Android Parcel. Both parcel methods
 * handle exactly one int, so writer and reader must keep that one-int layout in step.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class CriteoSearchExperiments() : Parcelable {
    @JsonProperty("criteoExperiment")
    var criteoExperiment: CriteoExperiment? = null

    companion object CREATOR : Parcelable.Creator<CriteoSearchExperiments> {
        override fun createFromParcel(parcel: Parcel): CriteoSearchExperiments {
            // Reads the marker int so the parcel position stays aligned; the new object's
            // criteoExperiment is null.
            parcel.readInt()
            return CriteoSearchExperiments()
        }

        override fun newArray(size: Int): Array<CriteoSearchExperiments?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; criteoExperiment is not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
