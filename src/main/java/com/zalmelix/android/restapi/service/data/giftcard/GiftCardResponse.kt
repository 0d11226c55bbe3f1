package com.zalmelix.android.restapi.service.data.giftcard

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Answer to applying or removing a gift card at checkout: the new order totals and the gift cards
 * now on the order.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class GiftCardResponse(
    @JsonProperty("cart_summary") var cartSummary: CartSummary? = null,
    @JsonProperty("payment_details") var paymentDetails: PaymentDetails? = null
) {

    /** The gift cards now on the order, as the order summary reads them. */
    val giftCards: Array<GiftCard>?
        @JsonIgnore get() = paymentDetails?.giftCards?.toTypedArray()

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartSummary(
        @JsonProperty("gift_card_total") var giftCardTotal: Double? = null,
        @JsonProperty("order_total") var orderTotal: Double? = null
    )

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PaymentDetails(
        @JsonProperty("gift_cards") var giftCards: List<GiftCard>? = null
    )

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class GiftCard(
        @JsonProperty("gift_card_id") var giftCardId: String? = null,
        @JsonProperty("masked_gift_card_number") var maskedGiftCardNumber: String? = null,
        @JsonProperty("amount_applied") var amountApplied: Double? = null,
        @JsonProperty("balance") var balance: Double? = null,
        @JsonProperty("editable") var isEditable: Boolean = false
    ) : Parcelable
}
