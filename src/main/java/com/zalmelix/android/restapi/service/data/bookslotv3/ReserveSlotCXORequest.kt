/*
 * Serializes to JSON as an object with a single data key. It parcels as exactly the bytes of its
 * ReserveSlotCXORequestData, because the wrapper adds no flag or count of its own.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Data class modelling the request body for reserve slot CXO API.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ReserveSlotCXORequest(
    @JsonProperty("data") var data: ReserveSlotCXORequestData = ReserveSlotCXORequestData()
) : Parcelable {
    /**
     * data is never null, so no presence flag precedes it and the nested creator reads straight
     * from the current parcel position.
     */
    constructor(parcel: Parcel) : this(
        ReserveSlotCXORequestData.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotCXORequest> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotCXORequest {
                return ReserveSlotCXORequest(parcel)
            }

            override fun newArray(size: Int): Array<ReserveSlotCXORequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
