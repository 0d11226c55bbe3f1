/*
 * Holds a measurement value with its unit. Jackson fills it from JSON, and it is passed between
 * Android components as a Parcelable. Writing and reading must keep the same order: the unit
 * string first, then the value.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

/**
 * Unknown JSON keys and a "stability" key are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])

data class Quantity(
    @JsonProperty(value = "unitOfMeasure") val unitOfMeasure: String?,
    @JsonProperty(value = "measurementValue") val measurementValue: BigDecimal?
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Quantity> {
        override fun createFromParcel(parcel: Parcel): Quantity {
            return Quantity(
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<Quantity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            writeString(unitOfMeasure)
            // A null value is written as such and read back as null.
            writeSerializable(measurementValue)
        }
    }

}
