/*
 * Shared intent extra keys for the gift card screens, exposed to Java as AddGiftCardActivityKt.
 */
@file:JvmName("AddGiftCardActivityKt")

package com.zalmelix.android.payment.gifcard.view

const val ADD_GIFT_CARD_RESPONSE = "apply_gift_card_response"

const val DP_ENABLED = "dpEnabled"
const val GIFT_CARD_TOTAL = "gift_card_total"
const val PREVIOUS_PAGE = "previousPageName"
const val EXTRA_ORDER_ID = "OrderId"
