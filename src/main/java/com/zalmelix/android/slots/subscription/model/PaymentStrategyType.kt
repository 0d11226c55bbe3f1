/*
 * Turns payment-strategy strings into constants by exact, case-sensitive match on value; null or
 * unmatched input yields UNKNOWN.
 */
package com.zalmelix.android.slots.subscription.model

enum class PaymentStrategyType(val value: String){
    NO_PAYMENT_REQUIRED("NO_PAYMENT_REQUIRED"), ONE_TIME("ONE_TIME"), INSTALLMENT("INSTALLMENT"), UNKNOWN("UnKnown");

    companion object {
        private val map = PaymentStrategyType.values().associateBy(PaymentStrategyType::value)
        fun get(value: String?) = map[value] ?: UNKNOWN
    }
}
