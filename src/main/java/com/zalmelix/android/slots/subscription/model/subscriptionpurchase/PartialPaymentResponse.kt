/*
 * Holds the fields of a partial-payment reply, all optional strings named by their snake_case JSON
 * keys, and carries them across Android parcels. Jackson skips "stability" and unknown keys on
 * reading, and with NON_EMPTY leaves null or empty values out when writing. The parcel form is the
 * ten strings in declaration order, with no tags.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionpurchase

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PartialPaymentResponse(
    @JsonProperty("acs_url") val  acsUrl: String? = null,
    @JsonProperty("enrolled") val enrolled: String? = null,
    @JsonProperty("pareq") val pareq: String? = null,
    @JsonProperty("pares_status") val paresStatus: String? = null,
    @JsonProperty("pay_order_threeds_tx_id") val payOrderThreedsTxId: String? = null,
    @JsonProperty("stepup_jwt") val stepupJwt: String? = null,
    @JsonProperty("stepup_url") val stepupUrl: String? = null,
    @JsonProperty("threeds_pay_handle") val threedsPayHandle: String? = null,
    @JsonProperty("threeds_version") val threedsVersion: String? = null,
    @JsonProperty("transaction_id") val transactionId: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartialPaymentResponse> =
            object : Parcelable.Creator<PartialPaymentResponse> {
                // Reads the strings positionally, in the order writeToParcel writes them; since
                // every field is a String?, a swapped order would still compile and silently put
                // values in the wrong fields.
                override fun createFromParcel(parcel: Parcel) = PartialPaymentResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<PartialPaymentResponse?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    /**
     * Adding or moving a field needs the same change here and in createFromParcel; writeString
     * keeps a null, so it reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acsUrl)
        parcel.writeString(enrolled)
        parcel.writeString(pareq)
        parcel.writeString(paresStatus)
        parcel.writeString(payOrderThreedsTxId)
        parcel.writeString(stepupJwt)
        parcel.writeString(stepupUrl)
        parcel.writeString(threedsPayHandle)
        parcel.writeString(threedsVersion)
        parcel.writeString(transactionId)
    }
}
