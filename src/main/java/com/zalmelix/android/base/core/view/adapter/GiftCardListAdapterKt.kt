/*
 * Tag strings passed to GiftCardListAdapter that choose which gift card fields each row shows.
 */
package com.zalmelix.android.base.core.view.adapter

@Suppress("Unused")
const val ORDER_DETAILS: String = "OrderDetails"

const val GIFT_CARD_AMOUNT_USED: String = "GIFT_CARD_AMOUNT_USED"

const val GIFT_CARD_REFUND_AMOUNT: String = "GIFT_CARD_REFUND_AMOUNT"
