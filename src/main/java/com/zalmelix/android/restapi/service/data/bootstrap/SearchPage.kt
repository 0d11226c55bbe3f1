/*
 * Holds one search page setting that Jackson reads from JSON, ignoring unknown keys. It is
 * parceled with the same one-int marker as SearchExperiments, where 1 is written and any non-zero
 * read builds a new object.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class SearchPage() : Parcelable {
    /**
     * The JSON key differs from the property name, and Jackson binds by this key, so renaming the
     * property leaves parsing unchanged.
     */
    @JsonProperty(value = "drtSalesMarginEnabled")
    var searchTuningFlag: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Creator<SearchPage?> {
        override fun createFromParcel(source: Parcel): SearchPage? {
            return if (source.readInt() != 0) SearchPage() else null
        }

        override fun newArray(size: Int): Array<SearchPage?> {
            return arrayOfNulls(size)
        }
    }
}
