/*
 * Pairs an optional store front id with an optional address, each deserialized by Jackson and
 * written to a Parcel as a presence flag followed by the nested object's own fields.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class BffPersonalInfo(
    @JsonProperty("storeFrontId") val storeFrontId: BffStoreFrontId?,
    @JsonProperty("address") val address: BffAddress?
) : Parcelable {

    /**
     * Order matters: the store front id block comes before the address block, and createFromParcel
     * reads them in the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes each nullable value
        if (storeFrontId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            storeFrontId.writeToParcel(parcel, flags)
        }
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffPersonalInfo> {
        override fun createFromParcel(parcel: Parcel): BffPersonalInfo {
            // With a null store front id and a present address the parcel reads 0, then 1, then
            // the address fields.
            return BffPersonalInfo(
                if (parcel.readInt() == 0) null else BffStoreFrontId.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BffAddress.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BffPersonalInfo?> {
            return arrayOfNulls(size)
        }
    }
}
