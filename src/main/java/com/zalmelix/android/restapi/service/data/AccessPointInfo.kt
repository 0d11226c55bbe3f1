/*
 * Pairs an optional Address and ContactInfo that Jackson reads from JSON, and carries them across
 * a Parcel. Unknown JSON fields, including "stability", are skipped instead of failing the parse.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class AccessPointInfo(
    @JsonProperty("address")
    val address: Address?,
    @JsonProperty("contactInfo")
    val contactInfo: ContactInfo?
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes. For each field it reads an int flag,
     * where 0 means null, and builds the nested object from its own CREATOR only when the flag is
     * non-zero.
     */
    private constructor(parcel: Parcel) : this(
        parcel.run { if (readInt() == 0) null else Address.CREATOR.createFromParcel(parcel) },
        parcel.run { if (readInt() == 0) null else ContactInfo.CREATOR.createFromParcel(parcel) })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Address
        if (address == null) {
            writeInt(0)
        } else {
            writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        // Contact Info
        if (contactInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            contactInfo.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccessPointInfo> {
            override fun createFromParcel(parcel: Parcel) = AccessPointInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<AccessPointInfo>(size)
        }
    }
}
