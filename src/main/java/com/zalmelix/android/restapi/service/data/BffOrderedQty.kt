/*
 * Models an ordered quantity, a nullable measurement with a nullable unit, that Jackson fills from
 * JSON and that Android passes between components as a Parcelable.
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
data class BffOrderedQty(
    @JsonProperty("measurementValue") val measurementValue: Float?,
    @JsonProperty("unitOfMeasure") val unitOfMeasure: String?
) : Parcelable {

    /**
     * For 2.5 and "kg" the parcel holds int 1, float 2.5, then "kg"; a null measurement leaves int
     * 0 and no float slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable value
        if (measurementValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(measurementValue)
        }
        parcel.writeString(unitOfMeasure)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOrderedQty> {
        override fun createFromParcel(parcel: Parcel): BffOrderedQty {
            // Reads back in write order, and any flag other than 0 makes it read a float.
            return BffOrderedQty(
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BffOrderedQty?> {
            return arrayOfNulls(size)
        }
    }
}
