/*
 * Error codes that GiftCardUtils stores in errorCode when a validation check fails.
 */
@file:JvmName("GiftCardUtilsKt")

package com.zalmelix.giftcard

const val INVALID_GIFT_CARD_PIN = "INVALID_GIFT_CARD_PIN"
const val INVALID_GIFT_CARD_NUMBER = "INVALID_GIFT_CARD_NUMBER"
