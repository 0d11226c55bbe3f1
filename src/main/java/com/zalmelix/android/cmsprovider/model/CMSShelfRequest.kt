/*
 * Holds a request contract name and its shelf variables, serialised to JSON by Jackson and passed
 * between Android components as a Parcelable.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY leaves null and empty values out of the JSON; on reading, unknown properties and the
 * stability property are ignored.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CMSShelfRequest(
        @JsonProperty("contract") var contract: String? = null,
        @JsonProperty("variables") var variables: CMSShelfVariables? = null
        ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        // A 0 or 1 flag is written first so the reader knows whether variables follow.
        if (variables == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            variables?.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CMSShelfRequest> {
        override fun createFromParcel(parcel: Parcel): CMSShelfRequest {
            // Reads in the exact write order: contract, flag, then variables; changing only one
            // side breaks restoring.
            return CMSShelfRequest(
                parcel.readString(),
                if (parcel.readInt() == 0) null else CMSShelfVariables.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CMSShelfRequest?> {
            return arrayOfNulls(size)
        }
    }
}
