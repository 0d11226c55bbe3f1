/*
 * Holds a list of item identifiers and the kind of identifier they are, read from the JSON keys
 * "items" and "identifierType". It parcels both fields in that order.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class EligibleItem(
    @JsonProperty("items") var items: List<String>? = null,
    @JsonProperty("identifierType") var identifierType: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * writeStringList records the list length before the strings, and a null list is written as
     * -1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeStringList(items)
        writeString(identifierType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EligibleItem> = object : Parcelable.Creator<EligibleItem> {
            // createStringArrayList gives a new list, or null for a -1 length, and then readString
            // reads identifierType, in write order.
            override fun createFromParcel(source: Parcel): EligibleItem =
                EligibleItem(source.createStringArrayList(), source.readString())
            override fun newArray(size: Int): Array<EligibleItem?> = arrayOfNulls(size)
        }
    }
}
