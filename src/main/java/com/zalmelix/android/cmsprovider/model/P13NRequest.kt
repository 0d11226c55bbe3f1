/*
 * Wraps an optional Data payload under the JSON key "data" and sends it through a Parcel.
 * writeToParcel writes a presence int before Data's own fields, and the Parcel constructor reads
 * that int first to decide whether to call Data.CREATOR, so both sides must keep this order.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class P13NRequest (
    @JsonProperty("data") var data: Data? = Data()
): Parcelable {
    // A leading int flags whether data is present
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var into a local lets the compiler smart-cast it to non-null for the write
        // below.
        val data = data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<P13NRequest> {
        override fun createFromParcel(parcel: Parcel): P13NRequest {
            return P13NRequest(parcel)
        }

        override fun newArray(size: Int): Array<P13NRequest?> {
            return arrayOfNulls(size)
        }
    }
}
