/*
 * Holds the server's purchase pre-processing reply, which Jackson fills from snake_case JSON keys
 * and Android passes between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same eleven values in the same order, because a Parcel
 * carries no field names. Adding, removing or moving a property means changing both methods
 * together.
 */
package com.zalmelix.android.slots.subscription.model.purchasepreprocessing

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * On output, null properties and empty strings are left out. On input, unknown keys and a
 * "stability" key are skipped instead of causing a failure.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PurchasePreProcessingResponseData (
    @JsonProperty("description") val description: String? = null,
    @JsonProperty("is_renew_enabled") val isRenewEnabled: Boolean = false,
    @JsonProperty("name") val name: String? = null,
    @JsonProperty("pass_plain_cvv") val passPlainCvv: Boolean = false,
    @JsonProperty("payment_details") val paymentDetails: PaymentDetails? = null,
    @JsonProperty("plan_id") val planId: String? = null,
    @JsonProperty("price") val price: String? = null,
    @JsonProperty("subscription_id") val subscriptionId: String? = null,
    @JsonProperty("total_installments") val totalInstallments: String? = null,
    @JsonProperty("free_trial_duration") val freeTrialDuration: FreeTrialDuration? = null,
    @JsonProperty("payment_request_id") val paymentRequestId :String?=null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isRenewEnabled) 1 else 0)
        parcel.writeString(name)
        parcel.writeInt(if (passPlainCvv) 1 else 0)
        // Nullable parcelables are prefixed with a presence flag
        if (paymentDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields right after the flag. createFromParcel reads
            // them back through the PaymentDetails creator only when that flag is nonzero.
            paymentDetails.writeToParcel(parcel, flags)
        }
        parcel.writeString(planId)
        parcel.writeString(price)
        parcel.writeString(subscriptionId)
        parcel.writeString(totalInstallments)
        if (freeTrialDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            freeTrialDuration.writeToParcel(parcel, flags)
        }
        parcel.writeString(paymentRequestId)
    }

    /**
     * No special content flags are reported for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchasePreProcessingResponseData> {
        override fun createFromParcel(parcel: Parcel): PurchasePreProcessingResponseData {
            // Kotlin evaluates the arguments left to right, so these reads consume the Parcel in
            // constructor order, which must equal the write order above.
            return PurchasePreProcessingResponseData(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<PaymentDetails>().createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) kotlinx.parcelize.parcelableCreator<FreeTrialDuration>().createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        /**
         * Creates an array whose slots all start as null.
         */
        override fun newArray(size: Int): Array<PurchasePreProcessingResponseData?> {
            return arrayOfNulls(size)
        }
    }
}
