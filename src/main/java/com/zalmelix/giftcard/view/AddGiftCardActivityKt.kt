/*
 * String key constants for the gift card views; JvmName sets the name of the Java class that holds
 * them.
 */
@file:JvmName("AddGiftCardActivityKt")

package com.zalmelix.giftcard.view

const val GIFT_CARD_TOTAL = "gift_card_total"
const val ADD_GIFT_CARD_RESPONSE = "apply_gift_card_response"
const val EXTRA_ORDER_ID = "OrderId"
const val DP_ENABLED = "dpEnabled"
const val PREVIOUS_PAGE = "previousPageName"
