/*
 * Wraps one email address that Jackson reads from the emailAddress key. Android can parcel it: the
 * single nullable string goes out through writeString and comes back through readString in
 * CREATOR.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Email (
        @JsonProperty("emailAddress")
        val emailAddress: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emailAddress)
    }

    /**
     * No file descriptors, so no content flags.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Email> {
            override fun createFromParcel(parcel: Parcel) = Email(parcel.readString())
            override fun newArray(size: Int): Array<Email?> = arrayOfNulls(size)
        }
    }
}
