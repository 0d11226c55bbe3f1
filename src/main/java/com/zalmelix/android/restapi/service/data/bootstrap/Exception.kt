/*
 * Carries stack trace lines from the JSON key "stacktrace" and parcels them; ErrorExtension writes
 * it inline inside its own parcel. Within this package, this class takes precedence over
 * kotlin.Exception.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Exception(
    @JsonProperty("stacktrace")
    var stacktrace: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Exception> {
        override fun createFromParcel(parcel: Parcel): Exception {
            // Reads the list that writeStringList wrote; a null stacktrace comes back as null.
            return Exception(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<Exception?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(stacktrace)
    }
}
