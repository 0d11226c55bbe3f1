/*
 * Describes one sort instruction as a direction and a field name, mapped to and from JSON by
 * Jackson and parcelled as two strings in the order dir, then field.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class SortBy(
    @JsonProperty("dir")
    val dir: String? = "",
    @JsonProperty("field")
    val field: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dir)
        parcel.writeString(field)
    }

    companion object CREATOR : Parcelable.Creator<SortBy> {
        override fun createFromParcel(parcel: Parcel): SortBy {
            // Kotlin evaluates arguments left to right, so the first string read becomes dir,
            // matching the write order; a null written reads back as null.
            return SortBy(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SortBy?> {
            return arrayOfNulls(size)
        }
    }
}
