/*
 * Carries card payment attributes for a purchase, written by Jackson under snake_case keys and
 * passed between Android components as a Parcelable. Encrypted card, key and device fields are set
 * at construction, and setConfirmPurchase later fills the four confirmation fields on the same
 * instance.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Nulls and empty strings are left out of the JSON, so only the defaults (true and "android") and
 * set values are sent; a "stability" property or any unknown key is skipped on read.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Parcelize
data class PurchasePaymentAttributes(
    @get:JsonProperty("is_credential_encrypted")
    var isCredentialEncrypted: Boolean? = true,
    @get:JsonProperty("encrypted_cvv")
    var encryptedCVV: String? = null,
    @get:JsonProperty("encrypted_pan")
    var encryptedPan: String? = null,
    @get:JsonProperty("integrity_check")
    var integrityCheck: String? = null,
    @get:JsonProperty("key_id")
    var keyId: String? = null,
    @get:JsonProperty("phase")
    var phase: String? = null,
    @get:JsonProperty("user_agent")
    var userAgent: String? = null,
    @get:JsonProperty("device_channel")
    var deviceChannel: String? = "android",
    @get:JsonProperty("pares")
    var pares: String? = null,
    @get:JsonProperty("pay_order_threeds_tx_id")
    var payOrderThreedsTxId: String? = null,
    @get:JsonProperty("threeds_pay_handle")
    var threedsPayHandle: String? = null,
    @get:JsonProperty("dfReferenceId")
    var dfReferenceId: String? = null,
) : Parcelable {

    /**
     * Overwrites all four fields, so passing null clears a value set earlier.
     */
    fun setConfirmPurchase(
        pares: String?,
        payOrderThreedsTxId: String?,
        threedsPayHandle: String?,
        dfReferenceId: String?
    ) {
        this.pares = pares
        this.payOrderThreedsTxId = payOrderThreedsTxId
        this.threedsPayHandle = threedsPayHandle
        this.dfReferenceId = dfReferenceId
    }
}
