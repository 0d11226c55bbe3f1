/*
 * Carries the success and errors parts of a cancellation reply, each possibly null, and parcels
 * each behind a presence flag.
 */
package com.zalmelix.android.restapi.service.data.orders

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped rather than failing the read.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CancellationPayload(
    @JsonProperty("success")
    val success: CancelationSuccess?,
    @JsonProperty("errors")
    val errors: CancelationErrors?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 0 for null, or 1 then the nested object's fields; createFromParcel reads this
        // flag first, so each nested reader must consume exactly what its writer wrote, or the
        // errors flag is misread.
        success.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        errors.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CancellationPayload> {
        override fun createFromParcel(parcel: Parcel) = CancellationPayload(
            if (parcel.readInt() == 0) null else CancelationSuccess.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CancelationErrors.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<CancellationPayload?>(size)
    }

}
