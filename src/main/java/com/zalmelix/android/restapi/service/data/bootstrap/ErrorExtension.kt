/*
 * Pairs the JSON "code" with an optional Exception taken from "extensions", and parcels both. The
 * nested Exception is written inline after a presence flag of 0 or 1. createFromParcel reads the
 * string, then the flag, and only when the flag is nonzero hands the same parcel on to
 * Exception.CREATOR.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ErrorExtension(
    @JsonProperty("code")
    var errorCode: String? = null,

    @JsonProperty("extensions")
    var exception: Exception? = null

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ErrorExtension> {
        override fun createFromParcel(parcel: Parcel): ErrorExtension {
            return ErrorExtension(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else Exception.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<ErrorExtension?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        // The property is copied to a local because Kotlin cannot smart-cast a mutable var
        // property after a null check.
        val currentException = exception
        if (currentException == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            currentException.writeToParcel(parcel, flags)
        }
    }
}
