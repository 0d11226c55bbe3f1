/*
 * Models one entry of the "errors" array in a bootstrap reply, with its message and optional
 * extensions, and makes it Parcelable. The parcel holds the message string first, then a flag and
 * the extensions, and CREATOR reads them back in that order.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BootstrapError(@JsonProperty("message") var message: String? = null,
                          @JsonProperty("extensions") var errorExtensions: ErrorExtension? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // writeString accepts null, and readString on the other side gives it back as null.
        writeString(message)
        // A leading 0/1 marks whether the extensions follow
        errorExtensions.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Written inline with no class name, so reading must go through
                // ErrorExtension.CREATOR.
                it.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BootstrapError> = object : Parcelable.Creator<BootstrapError> {
            override fun createFromParcel(parcel: Parcel): BootstrapError = BootstrapError(
                    parcel.readString(),
                    parcel.readInt().let {
                        // A 0 means no extensions were written, so nothing more is read for this
                        // error.
                        if (it == 0) {
                            null
                        } else {
                            ErrorExtension.CREATOR.createFromParcel(parcel)
                        }
                    }
            )

            override fun newArray(size: Int): Array<BootstrapError?> = arrayOfNulls(size)
        }
    }
}
