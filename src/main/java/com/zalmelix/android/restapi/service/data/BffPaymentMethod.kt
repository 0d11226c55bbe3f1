/*
 * Models a payment method: card fields, an amount and an optional billing person, deserialized by
 * Jackson and flattened into a Parcel. The nested billing object is written inline through its own
 * writeToParcel and rebuilt by its CREATOR, so the reader must consume fields in exactly the order
 * the writer produced them.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys, and a key named stability, are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class BffPaymentMethod(
    @JsonProperty("paymentType") val paymentType: String?,
    @JsonProperty("cardId") val cardId: String?,
    @JsonProperty("last4DigitsOfCard") val last4DigitsOfCard: String?,
    @JsonProperty("cardNumber") val cardNumber: String?,
    @JsonProperty("panelCode") val panelCode: String?,
    @JsonProperty("instrumentExpiry") val instrumentExpiry: String?,
    @JsonProperty("amount") val amount: Float?,
    @JsonProperty("personInfoBillTo") val personInfoBillTo: BffPersonInfoBillTo?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The six strings go first, and Parcel.writeString accepts null, so these need no presence
        // flag.
        parcel.writeString(paymentType)
        parcel.writeString(cardId)
        parcel.writeString(last4DigitsOfCard)
        parcel.writeString(cardNumber)
        parcel.writeString(panelCode)
        parcel.writeString(instrumentExpiry)
        // A presence flag precedes each nullable value
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(amount)
        }
        if (personInfoBillTo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested fields follow the flag 1 directly, with no length prefix, so a mismatch in
            // the nested reader shifts every later read.
            personInfoBillTo.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffPaymentMethod> {
        override fun createFromParcel(parcel: Parcel): BffPaymentMethod {
            // Arguments are evaluated left to right, which keeps each readInt flag check directly
            // before the value it guards.
            return BffPaymentMethod(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else BffPersonInfoBillTo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BffPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
