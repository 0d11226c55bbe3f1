/*
 * Carries a payment request's details through Jackson JSON, where getters use snake_case names,
 * "stability" and unknown properties are ignored and empty values are left out, and through
 * Android Parcelable. writeToParcel writes the fields in a fixed order and puts an int presence
 * flag before each nullable non-string value. createFromParcel reads them back in that same order,
 * so the two methods must always change together.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PaymentDetails(@get:JsonProperty("auth_required") var authRequired: Boolean? = null,
                          @get:JsonProperty("payment_request_id") var paymentRequestId: String? = null,
                          @get:JsonProperty("card_id") var cardId: String? = null,
                          @get:JsonProperty("user_id") var userId: String? = null,
                          @get:JsonProperty("payment_method") var paymentMethod: String? = "creditcard",
                          @get:JsonProperty("payment_amount") var paymentAmount: Double? = 0.1,
                          @get:JsonProperty("payment_attributes") var paymentAttributes: PurchasePaymentAttributes? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean takes two ints: a presence flag, then the value, so false writes 1,0 and
        // null writes only 0.
        if (authRequired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (authRequired!!) 1 else 0)
        }
        // Strings encode null themselves, so they need no flag.
        parcel.writeString(paymentRequestId)
        parcel.writeString(cardId)
        parcel.writeString(userId)
        parcel.writeString(paymentMethod)
        // The flag keeps a null amount distinct from any stored double.
        if (paymentAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(paymentAmount!!)
        }
        if (paymentAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline with no type marker, so the reader
            // must use its matching creator.
            paymentAttributes!!.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PaymentDetails> {
        override fun createFromParcel(parcel: Parcel): PaymentDetails {
            // Constructor arguments are read in writeToParcel's order, and a mismatch shifts every
            // later value.
            return PaymentDetails(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<PurchasePaymentAttributes>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PaymentDetails?> {
            return arrayOfNulls(size)
        }
    }
}
