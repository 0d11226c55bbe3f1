/*
 * Holds one name/value pair of nullable strings, bound from the JSON keys name and value. The
 * parcel holds name and then value, and the creator passes the two reads positionally into the
 * constructor, so the write order must match the constructor parameter order.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Keys(
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("value")
    var value: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Keys> {
            override fun createFromParcel(parcel: Parcel) = Keys(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Keys?> = arrayOfNulls(size)
        }
    }
}
