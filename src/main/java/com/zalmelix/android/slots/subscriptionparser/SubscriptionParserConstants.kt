/*
 * Holds default and label strings for subscription parsing. The flag defaults are kept as the text
 * "false" rather than as Booleans, so callers compare strings.
 */
package com.zalmelix.android.slots.subscriptionparser

object SubscriptionParserConstants {
    internal const val INSTALLMENT = "Installment"
    internal const val REGULAR = "Regular"
    internal const val DEFAULT_CURRENCY = "£"
    internal const val DEFAULT_MIN_SPEND = "40.00"
    internal const val DEFAULT_DP_PLUS_VALUE = "false"
    internal const val DEFAULT_MID_WEEK_DP_VALUE = "false"
    internal const val DEFAULT_MID_WEEK_DAYS_VALUE = ""
    internal const val BOOLEAN_FALSE = "false"
}
