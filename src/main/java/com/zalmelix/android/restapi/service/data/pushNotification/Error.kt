/*
 * Maps one callback error's code and message from JSON to errorCode and errorMessage and parcels
 * them as two strings.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Error(@JsonProperty("code") val errorCode: String? = null, @JsonProperty("message") val errorMessage: String? = null) : Parcelable {
    override fun describeContents() = 0
    /**
     * Both strings may be null; readString gives null back, and the read order must match this
     * write order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errorCode)
        dest.writeString(errorMessage)
    }

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel) = Error(
            parcel.readString(),
            parcel.readString()
        )
        override fun newArray(size: Int) = arrayOfNulls<Error?>(size)
    }
}
