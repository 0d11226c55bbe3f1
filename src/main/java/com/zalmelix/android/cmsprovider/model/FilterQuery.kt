/*
 * Carries a description, field and value triple that Jackson maps to JSON keys of the same names
 * and that Android can copy through a Parcel as three strings.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys and any "stability" key are ignored on reading, and null or empty strings are left
 * out on writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class FilterQuery (@get:JsonProperty("description") @param:JsonProperty("description") val description :String? ="" ,
			@get:JsonProperty("field") @param:JsonProperty("field") val field :String? = "",
			@get:JsonProperty("value")@param:JsonProperty("value") val value :String? = ""):
    Parcelable {
    private constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * The write order must match the reads in the Parcel constructor, and null strings round-trip
     * as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(description)
        writeString(field)
        writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterQuery> = object : Parcelable.Creator<FilterQuery> {
            override fun createFromParcel(source: Parcel): FilterQuery = FilterQuery(source)
            override fun newArray(size: Int): Array<FilterQuery?> = arrayOfNulls(size)
        }
}
}
