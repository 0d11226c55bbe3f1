/*
 * Combines optional contact info and an optional address read from JSON, and parcels each one as a
 * 0/1 presence flag followed by its inline body. writeToParcel writes contactInfo first and
 * address second. CREATOR reads them in that order because Kotlin evaluates constructor arguments
 * left to right.
 */
package com.zalmelix.android.restapi.service.data

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffAccessPointInfo(
    @JsonProperty("contactInfo") val contactInfo: BffContactInfo?,
    @JsonProperty("address") val address: BffAddress?
) : Parcelable {

    companion object CREATOR: Parcelable.Creator<BffAccessPointInfo> {
        override fun createFromParcel(parcel: Parcel) = BffAccessPointInfo(
            if( parcel.readInt() == 0) {
                null
            } else {
                // parcelableCreator looks up BffContactInfo's Creator by its type, so that Creator
                // must read exactly what contactInfo.writeToParcel writes.
                parcelableCreator<BffContactInfo>().createFromParcel(parcel)
            },
            if( parcel.readInt() == 0) {
                null
            } else {
                BffAddress.createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int): Array<BffAccessPointInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if ( contactInfo == null ) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contactInfo.writeToParcel(parcel, flags)
        }

        if ( address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


}
