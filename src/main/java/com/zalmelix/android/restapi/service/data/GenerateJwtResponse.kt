/*
 * Holds a JwtResponse under the JSON key "data", skipping unknown keys and "stability", and its
 * parcel form is exactly the JwtResponse's parcel form since nothing else is written.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class GenerateJwtResponse(
    @JsonProperty("data")
    var data: JwtResponse,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        JwtResponse.CREATOR.createFromParcel(parcel),
    )

    /**
     * Must mirror the private constructor, which rebuilds data with JwtResponse.CREATOR and reads
     * no flag, so any new field added here has to be read there in the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GenerateJwtResponse> {
        override fun createFromParcel(parcel: Parcel): GenerateJwtResponse = GenerateJwtResponse(parcel)
        override fun newArray(size: Int): Array<GenerateJwtResponse?> = arrayOfNulls(size)
    }
}
