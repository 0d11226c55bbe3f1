/*
 * Mirrors Charge field for field: a JSON-mapped charge that also travels as a Parcelable.
 * Serialization writes two strings, then each nested object behind an int presence flag, and the
 * private constructor reads them back in that exact order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips unknown keys and stability.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ChargeX(
        @JsonProperty("chargeCategory")val chargeCategory: String?,
        @JsonProperty("chargeName")val chargeName: String?,
        @JsonProperty("chargeQuantity")val chargeQuantity: Quantity?,
        @JsonProperty("chargePerUnit")val chargePerUnit: MoneyType?
): Parcelable {
    /**
     * A flag of 0 restores null; any other value parses the inline nested fields via that type's
     * CREATOR.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Quantity.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MoneyType.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chargeCategory)
        parcel.writeString(chargeName)
        // The flag is written even for null, so the reader always consumes one int per nested
        // field.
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

    companion object CREATOR : Parcelable.Creator<ChargeX> {
        override fun createFromParcel(parcel: Parcel): ChargeX {
            return ChargeX(parcel)
        }

        override fun newArray(size: Int): Array<ChargeX?> {
            return arrayOfNulls(size)
        }
    }
}
