/*
 * Wraps an optional HeaderAttributes from the "headerAttributes" JSON key, and on a Parcel writes
 * a 0/1 flag before the nested object so that a missing block comes back as null.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Header(
    @JsonProperty("headerAttributes")
    val headerAttributes: HeaderAttributes?,
) : Parcelable {
    /**
     * A 0 flag yields null without reading further, while any other value hands the following
     * bytes to HeaderAttributes.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else HeaderAttributes.CREATOR.createFromParcel(parcel),
    )

    /**
     * The nested object is written inline in the same parcel, directly after the 1 flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (headerAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            headerAttributes.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Header> {
        override fun createFromParcel(parcel: Parcel): Header = Header(parcel)
        override fun newArray(size: Int): Array<Header?> = arrayOfNulls(size)
    }
}
