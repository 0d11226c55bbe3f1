/*
 * Holds an error code and its text from the JSON keys "code" and "message"; the text is stored in
 * the field meesage.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class Error (
    @JsonProperty("code")
    var code: String? = null,
    @JsonProperty("message")
    var meesage: String? = null
) : Parcelable {
    /**
     * Reads in write order, code first; the response classes store these records back to back with
     * no flag per item, so an extra or missing read here shifts every later error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(meesage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(parcel)
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }

}
