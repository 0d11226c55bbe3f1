/*
 * Holds an amount and its unit as Jackson maps them from JSON, and lets the value cross Android
 * parcels. writeToParcel and CREATOR.createFromParcel must keep the same field order: amount
 * first, then unit.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class MoneyType(
    @JsonProperty("currencyAmount")
    val currencyAmount: BigDecimal?,

    @JsonProperty("currencyUnit")
    val currencyUnit: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The BigDecimal goes through Java serialization, so a null amount is written as null and
        // read back as null.
        parcel.writeSerializable(currencyAmount)
        parcel.writeString(currencyUnit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MoneyType> {
        override fun createFromParcel(parcel: Parcel): MoneyType {
            return MoneyType(
                parcel.readSerializable() as BigDecimal?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MoneyType?> {
            return arrayOfNulls(size)
        }
    }
}
