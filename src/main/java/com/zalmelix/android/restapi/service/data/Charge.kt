/*
 * Models one charge read from JSON and carried between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same field order, or every later
 * read shifts.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON properties and the stability property are dropped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Charge(
    @JsonProperty("chargeCategory")val chargeCategory: String?,
    @JsonProperty("chargeName")val chargeName: String?,
    @JsonProperty("chargeQuantity")val chargeQuantity: Quantity?,
    @JsonProperty("chargePerUnit")val chargePerUnit: MoneyType?
): Parcelable{
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Quantity.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MoneyType.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chargeCategory)
        parcel.writeString(chargeName)
        // Writes 0 for null, or 1 followed by the quantity's own fields, matching the
        // constructor's flag check.
        if (chargeQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chargeQuantity.writeToParcel(parcel, flags)
        }
        if (chargePerUnit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chargePerUnit.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Charge> {
        override fun createFromParcel(parcel: Parcel): Charge {
            return Charge(parcel)
        }

        override fun newArray(size: Int): Array<Charge?> {
            return arrayOfNulls(size)
        }
    }
}
