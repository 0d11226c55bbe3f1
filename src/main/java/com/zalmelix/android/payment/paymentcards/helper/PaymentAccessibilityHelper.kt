/*
 * Picks the accessibility text for a payment list item by its view type. Type 1 gets a fixed
 * new-card phrase, types 13 and 15 get a card summary that changes when the card has expired, and
 * any other type gets an empty string.
 */
package com.zalmelix.android.payment.paymentcards.helper

import android.content.Context
import com.zalmelix.android.payment.R

/**
 * Helper class for preparing accessibility values for different items
 */
object PaymentAccessibilityHelper {

    /**
     * The card type, number and expiry date are passed unchanged as format arguments, in that
     * order, and may be null.
     */
    internal fun prepareAccessibilityForCard(
        context: Context,
        viewType: Int,
        expiredCard: Boolean,
        cardType: String?,
        cardNumber: String?,
        expiryDate: String?
    ): String {
        return when (viewType) {
            1 -> context.getString(R.string.accessibility_use_new_card)
            // Types 13 and 15 run the same branches, so both produce the same text for the same
            // card.
            13 -> {
                if (expiredCard) {
                    context.getString(R.string.accessibility_card_expired_container, cardType, cardNumber, expiryDate)
                } else {
                    context.getString(R.string.accessibility_card_container, cardType, cardNumber, expiryDate)
                }
            }
            15 -> {
                if (expiredCard) {
                    context.getString(R.string.accessibility_card_expired_container, cardType, cardNumber, expiryDate)
                } else {
                    context.getString(R.string.accessibility_card_container, cardType, cardNumber, expiryDate)
                }
            }
            else -> {
                ""
            }
        }
    }
}
