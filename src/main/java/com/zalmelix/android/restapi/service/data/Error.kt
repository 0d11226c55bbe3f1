/*
 * Wraps a single error message that Jackson reads from the message key, and lets it pass between
 * Android components as a Parcelable. The nullable string round-trips through writeString and
 * readString.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Error(
    @JsonProperty(value = "message")
    val message: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Error> {
            // A null message written by writeString comes back as null.
            override fun createFromParcel(parcel: Parcel) = Error(parcel.readString())
            override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
        }
    }
}
