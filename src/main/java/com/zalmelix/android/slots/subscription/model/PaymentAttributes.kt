/*
 * Holds card payment fields that Jackson maps to snake_case JSON keys and that Android passes
 * between components as a Parcelable. Because of NON_EMPTY, null values and the default empty
 * pares and threeds_pay_handle are left out of the JSON, and on read unknown keys plus "stability"
 * are ignored. A Parcel is read by position, so writeToParcel and CREATOR.createFromParcel must
 * handle the eleven fields in the same order.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PaymentAttributes(
    @get:JsonProperty("encrypted_pan") var ppEncryptedCC: String? = null,
    @get:JsonProperty("encrypted_cvv") var ppEncryptedCVV: String? = null,
    @get:JsonProperty("phase") var phase: String? = null,
    @get:JsonProperty("integrity_check") var integrityCheck: String? = null,
    @get:JsonProperty("key_id") var keyId: String? = null,
    @get:JsonProperty("is_credential_encrypted") var isCredentialEncrypted: Boolean? = true,
    @get:JsonProperty("device_channel") var deviceChannel: String? = "android",
    @get:JsonProperty("pares") var pares: String? = "",
    @get:JsonProperty("threeds_pay_handle") var threedsPayHandle: String? = "",
    @get:JsonProperty("dfReferenceId") var dfReferenceIdd: String? = null,
    @get:JsonProperty("pay_order_threeds_tx_id") var payOrderThreedsTxId: String? = null
    ) : Parcelable {
    override fun writeToParcel(
        parcel: Parcel, flags: Int) {
        parcel.writeString(ppEncryptedCC)
        parcel.writeString(ppEncryptedCVV)
        parcel.writeString(phase)
        parcel.writeString(integrityCheck)
        parcel.writeString(keyId)
        // Nullable boolean: presence flag, followed by the value only when present
        parcel.writeInt(if(isCredentialEncrypted == null){
            0 }
        else{
            1
        })
        // The reader at createFromParcel reads this second int only after a nonzero flag, so false
        // writes 1 then 0, true writes 1 then 1, and null writes a single 0.
        if (isCredentialEncrypted != null) parcel.writeInt(if ( isCredentialEncrypted == true ) 1 else 0)
        parcel.writeString(deviceChannel)
        parcel.writeString(pares)
        parcel.writeString(threedsPayHandle)
        parcel.writeString(dfReferenceIdd)
        parcel.writeString(payOrderThreedsTxId)
    }

    /**
     * Returns 0 because no special contents such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentAttributes> {

        override fun createFromParcel(parcel: Parcel): PaymentAttributes {
            // The reads follow the constructor's parameter order, which matches the write order
            // above, so a new field must be added at the same position in both places or every
            // later field shifts.
            return PaymentAttributes(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentAttributes?> {
            return arrayOfNulls(size)
        }
    }


}
