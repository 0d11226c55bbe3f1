/*
 * Holds a reserve-slot reply in which either the data object or an errors list may be present;
 * both are nullable and Jackson fills them from JSON keys. Parcelling writes each one as a flag
 * followed by its content, and the Parcel constructor must consume the flags in the same order,
 * data first and then errors.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Data class modelling the response body for reserve slot CXO API.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ReserveSlotCXOResponse(
    @JsonProperty("data") var data: ReserveSlotCXOResponseData? = null,
    @JsonProperty("errors") var errors: List<Error>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ReserveSlotCXOResponseData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Error.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable field is preceded by a presence flag
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        val errors = this.errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            for (error in errors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotCXOResponse> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotCXOResponse {
                return ReserveSlotCXOResponse(parcel)
            }

            override fun newArray(size: Int): Array<ReserveSlotCXOResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
