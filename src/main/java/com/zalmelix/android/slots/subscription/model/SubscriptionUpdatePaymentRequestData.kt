/*
 * Carries the data for a subscription payment update, mapped to snake_case JSON keys by Jackson
 * and passed between Android components as a Parcelable. The fields are written to the parcel in a
 * fixed order, and CREATOR.createFromParcel must read them back in that same order. Nullable
 * numbers, booleans and the nested attributes each get an int presence flag first.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The name "stability" is ignored on both read and write. Unknown JSON keys are dropped instead of
 * failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class SubscriptionUpdatePaymentRequestData(
    @get:JsonProperty(value = "card_id") var cardId: String? = null,
    @get:JsonProperty(value = "user_id") var userId: String? = null,
    @get:JsonProperty(value = "payment_method") var paymentMethod: String? = "creditcard",
    @get:JsonProperty(value = "payment_amount") var paymentAmount: Double? = 0.1,
    @get:JsonProperty(value = "auth_required") var authRequired: Boolean? = true,
    @get:JsonProperty(value = "payment_request_id") var paymentRequestId: String? = null,
    @get:JsonProperty(value = "payment_attributes") var paymentAttributes: PaymentAttributes? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cardId)
        out.writeString(userId)
        out.writeString(paymentMethod)
        // Parcel has no null form for a double, so a 0/1 flag comes first: a null amount writes
        // only 0, and 9.5 writes 1 then 9.5.
        if (paymentAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(paymentAmount!!)
        }

        if (authRequired == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The boolean is stored as an int. For example, false writes 1 then 0, and reading
            // gives flag 1, then 0 != 0, which is false.
            out.writeInt(if (authRequired!!) 1 else 0)
        }
        out.writeString(paymentRequestId)
        if (paymentAttributes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested object's own writeToParcel appends its fields here, so
            // PaymentAttributes.CREATOR has to read them at this exact point.
            paymentAttributes!!.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionUpdatePaymentRequestData> {
        override fun createFromParcel(parcel: Parcel): SubscriptionUpdatePaymentRequestData {
            // Reads happen in exactly the order they were written. Changing the order on only one
            // side shifts every field that follows it.
            return SubscriptionUpdatePaymentRequestData(
                cardId = parcel.readString(),
                userId = parcel.readString(),
                paymentMethod = parcel.readString(),
                paymentAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                authRequired = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                paymentRequestId = parcel.readString(),
                paymentAttributes = if (parcel.readInt() == 0) null else PaymentAttributes.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SubscriptionUpdatePaymentRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
