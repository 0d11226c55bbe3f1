/*
 * Holds a code, type and message taken from JSON by Jackson and lets Android pass them between
 * components as a Parcelable. Jackson skips unknown keys and any "stability" key instead of
 * failing. The parcel layout is just the three nullable strings in the fixed order code, type,
 * message.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Error(
        @JsonProperty("code")
        var code: String? = null,

        @JsonProperty("type")
        var type: String? = null,

        @JsonProperty("message")
        var message: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.code)
        parcel.writeString(this.type)
        parcel.writeString(this.message)
    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<Error> = object : Parcelable.Creator<Error>{
            // Reads the strings in the order writeToParcel wrote them, so reordering either side
            // would silently swap fields.
            override fun createFromParcel(parcel: Parcel): Error {
                return Error(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }

        }
    }

}
