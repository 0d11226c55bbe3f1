/*
 * Keeps default values and labels as strings for subscription parsing: a minimum spend, false
 * flags, payment-type labels and a pound currency symbol.
 */
package com.zalmelix.android.slots.subscription.constants

object SubscriptionParserConstants {

    const val DEFAULT_MIN_SPEND = "40.00"
    const val DEFAULT_DP_PLUS_VALUE = "false"
    const val DEFAULT_MID_WEEK_DP_VALUE = "false"
    const val DEFAULT_MID_WEEK_DAYS_VALUE = ""
    const val INSTALLMENT = "Installment"
    const val REGULAR = "Regular"
    const val BOOLEAN_FALSE = "false"
    const val DEFAULT_CURRENCY = "£"
}
