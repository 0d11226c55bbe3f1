/*
 * Binds the monetizationEnabled value from JSON into a nullable string, skipping a "stability" key
 * and unknown keys, and supports Android parcelling by writing and reading back a single int. The
 * flag is kept as text, so callers must interpret whatever scalar arrives, and it is null after a
 * parcel round trip.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class SearchPageInGrid() : Parcelable {
    @JsonProperty("monetizationEnabled")
    var monetizationEnabled: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not carried across.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR: android.os.Parcelable.Creator<com.zalmelix.android.restapi.service.data.bootstrap.SearchPageInGrid> = object : android.os.Parcelable.Creator<com.zalmelix.android.restapi.service.data.bootstrap.SearchPageInGrid> {
            override fun createFromParcel(parcel: Parcel): com.zalmelix.android.restapi.service.data.bootstrap.SearchPageInGrid {
                // Consumes the one int so that reads which follow in the same parcel start at the
                // right place.
                parcel.readInt()
                return com.zalmelix.android.restapi.service.data.bootstrap.SearchPageInGrid()
            }

            override fun newArray(size: Int): Array<com.zalmelix.android.restapi.service.data.bootstrap.SearchPageInGrid?> {
                return arrayOfNulls(size)
            }
        }
    }
}
