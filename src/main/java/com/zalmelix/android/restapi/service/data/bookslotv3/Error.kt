/*
 * Models an error payload with code, type and message, all nullable, read from JSON and
 * parcelable. Code and message also accept the error_code and error_message keys.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Error(
    @JsonProperty("code") @JsonAlias("error_code")
    var code: String? = null,

    @JsonProperty("type")
    var type: String? = null,

    @JsonProperty("message") @JsonAlias("error_message")
    var message: String? = null
): Parcelable {

    /**
     * The three strings are written in a fixed order that createFromParcel reads back in the same
     * order. A null field is written and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(type)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can rebuild an Error from a parcel; it passes the three strings
     * positionally to the constructor.
     */
    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }

}
