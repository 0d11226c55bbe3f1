package com.zalmelix.android.slots.subscription.model.purchasepreprocessing

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Model class that represents [PaymentDetails] object.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Parcelize
data class PaymentDetails(
    @param:JsonProperty("about_to_expire")
    val aboutToExpire: Boolean = false,

    @param:JsonProperty("billing_address")
    val billingAddress: BillingAddress? = null,

    @param:JsonProperty("card_holder_name")
    val cardHolderName: String? = null,

    @param:JsonProperty("card_id")
    val cardId: String? = null,

    @param:JsonProperty("credit_card_number")
    val creditCardNumber: String? = null,

    @param:JsonProperty("credit_card_type")
    val creditCardType: String? = null,

    @param:JsonProperty("df_reference_id")
    val dfReferenceId: String? = null,

    @param:JsonProperty("expiration_date")
    val expirationDate: String? = null,

    @param:JsonProperty("expiration_date_iso")
    val expirationDateIso: String? = null,

    @param:JsonProperty("is_expired")
    val isExpired: Boolean = false,

    @param:JsonProperty("jwt")
    val jwt: String? = null
) : Parcelable
