/*
 * Holds a single optional instruction text bound to the "instructionText" JSON key, ignoring
 * unknown keys and "stability".
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Instruction(
    @JsonProperty("instructionText")
    val instructionText: String?,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
    )

    /**
     * writeString and readString carry null through the parcel themselves, so unlike the numeric
     * models no presence flag is needed here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instructionText)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Instruction> {
        override fun createFromParcel(parcel: Parcel): Instruction = Instruction(parcel)
        override fun newArray(size: Int): Array<Instruction?> = arrayOfNulls(size)
    }
}
