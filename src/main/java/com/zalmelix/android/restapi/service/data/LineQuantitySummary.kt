/*
 * Holds a line's type label and an optional nested quantity, read from JSON by Jackson and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must stay
 * in step: the string comes first, then a 0/1 presence flag, then the quantity's own fields.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and a "stability" key is always ignored.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true, value = ["stability"]
)
data class LineQuantitySummary(
    @JsonProperty("type")
    val type: String?,
    @JsonProperty("quantity")
    val quantity: Quantity?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        if (quantity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            quantity.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LineQuantitySummary> {
        override fun createFromParcel(parcel: Parcel): LineQuantitySummary {
            // Reads in write order, and a 0 flag yields null without reading further, so
            // Quantity's fields are consumed only when the flag was 1.
            return LineQuantitySummary(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Quantity.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LineQuantitySummary?> {
            return arrayOfNulls(size)
        }
    }
}
