/*
 * Holds a tag and a category that Jackson fills from JSON, skipping a property named "stability"
 * and any unknown ones, and lets the pair travel in an Android Parcel.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class AdditionalInfo(
    @JsonProperty("tag")
    var tag: String? = null,
    @JsonProperty("category")
    var category: String? = null
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel wrote them, so swapping either side would
     * swap tag and category.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalInfo> {
        override fun createFromParcel(parcel: Parcel): AdditionalInfo {
            return AdditionalInfo(parcel)
        }

        override fun newArray(size: Int): Array<AdditionalInfo?> {
            return arrayOfNulls(size)
        }
    }

}
