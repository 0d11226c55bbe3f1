/*
 * Carries a single nullable offer type string from JSON, ignoring unknown keys and "stability",
 * and makes it Parcelable.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOfferAttribute constructor(
    @param:JsonProperty("offerType")
    val offerType: String?,
) : Parcelable {
    /**
     * Rebuilds the object from the one string writeToParcel wrote. Any added field needs the same
     * position in both methods.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offerType)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOfferAttribute> {
        override fun createFromParcel(parcel: Parcel): BffOfferAttribute {
            return BffOfferAttribute(parcel)
        }

        override fun newArray(size: Int): Array<BffOfferAttribute?> {
            return arrayOfNulls(size)
        }
    }


}
