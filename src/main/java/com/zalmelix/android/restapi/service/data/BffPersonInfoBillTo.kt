/*
 * Wraps an optional name for the billing person, with Jackson mapping and Parcelable support. The
 * name is written inline after a presence flag and rebuilt by BffName.CREATOR.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Ignores unknown keys and any stability key in the incoming JSON.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class BffPersonInfoBillTo(
    @JsonProperty("name") val name: BffName?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable value
        if (name == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            name.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffPersonInfoBillTo> {
        override fun createFromParcel(parcel: Parcel): BffPersonInfoBillTo {
            // A flag of 0 gives a null name without reading further, and otherwise the nested
            // creator consumes what BffName wrote.
            return BffPersonInfoBillTo(
                if (parcel.readInt() == 0) null else BffName.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BffPersonInfoBillTo?> {
            return arrayOfNulls(size)
        }
    }
}
