/*
 * Holds a store's id, name and optional phone from JSON and parcels them for Android. The phone is
 * nested: its fields are written inline after a presence flag, and on read BffPhone.CREATOR
 * continues from the same parcel position.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffStoreFrontId(
    @JsonProperty("storeId")
    val storeId: String?,
    @JsonProperty("storeName")
    val storeName: String?,
    @JsonProperty("phone")
    val phone: BffPhone?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeString(storeName)
        // A null phone leaves just the 0 flag, so the reader returns null and reads nothing for
        // BffPhone.
        if (phone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            phone.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BffStoreFrontId> {
            override fun createFromParcel(parcel: Parcel): BffStoreFrontId {
                // Two strings, then the phone flag, in the same order as writeToParcel.
                return BffStoreFrontId(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else BffPhone.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<BffStoreFrontId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
