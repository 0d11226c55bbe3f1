/*
 * Wraps a CreateJwtDataRequest under the JSON key "data", ignoring unknown keys and any
 * "stability" key, and parcels itself by delegating entirely to the wrapped object without writing
 * anything of its own.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class GenerateJwtRequest(
    @get:JsonProperty("data")
    var data: CreateJwtDataRequest,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        CreateJwtDataRequest.CREATOR.createFromParcel(parcel),
    )

    /**
     * No presence flag is written because data is non-null, and the private constructor reads it
     * back through the same CREATOR, so both sides must stay in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GenerateJwtRequest> {
        override fun createFromParcel(parcel: Parcel): GenerateJwtRequest = GenerateJwtRequest(parcel)
        override fun newArray(size: Int): Array<GenerateJwtRequest?> = arrayOfNulls(size)
    }
}
