/*
 * Holds the searchPageInGrid object that Jackson binds from JSON, skipping a "stability" key and
 * any unknown keys, and lets it be passed in Android parcels. Parcelling writes one int, and the
 * creator reads that int back and builds a fresh instance, so a copy rebuilt from a parcel always
 * has searchPageInGrid null.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class SearchInGridExperiment() : Parcelable {
    @JsonProperty("searchPageInGrid")
    var searchPageInGrid: com.zalmelix.android.restapi.service.data.bootstrap.SearchPageInGrid? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not carried across.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR: android.os.Parcelable.Creator<com.zalmelix.android.restapi.service.data.bootstrap.SearchInGridExperiment> = object : android.os.Parcelable.Creator<com.zalmelix.android.restapi.service.data.bootstrap.SearchInGridExperiment> {
            override fun createFromParcel(parcel: Parcel): com.zalmelix.android.restapi.service.data.bootstrap.SearchInGridExperiment {
                // Reads the marker that writeToParcel wrote, so the parcel position moves past
                // this object before the next value is read from the same parcel.
                parcel.readInt()
                return com.zalmelix.android.restapi.service.data.bootstrap.SearchInGridExperiment()
            }

            override fun newArray(size: Int): Array<com.zalmelix.android.restapi.service.data.bootstrap.SearchInGridExperiment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
