/*
 * Holds the searchPage settings that Jackson reads from JSON, skipping unknown keys, and makes the
 * object Parcelable. Parceling uses a one-int marker: writeToParcel writes 1, and CREATOR reads
 * that int back to decide whether to build an instance.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SearchExperiments() : Parcelable {
    @JsonProperty(value = "searchPage")
    var searchPage: SearchPage? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Creator<SearchExperiments?> {
        override fun createFromParcel(source: Parcel): SearchExperiments? {
            // A non-zero marker yields a newly constructed instance, and a zero yields null.
            return if (source.readInt() != 0) SearchExperiments() else null
        }

        override fun newArray(size: Int): Array<SearchExperiments?> {
            return arrayOfNulls(size)
        }
    }
}
