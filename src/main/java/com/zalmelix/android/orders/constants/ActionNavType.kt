/*
 * Maps string action codes from order screens to enum constants, with a companion lookup by code.
 */
package com.zalmelix.android.orders.constants

enum class ActionNavType(val value: String) {
    AMEND_ORDER("amend_order"),
    CHANGE_SLOT("change_slot"),
    CHANGE_ADDRESS("change_address"),
    CHANGE_CARD("change_card"),
    SUBSTITUTES_UNAVAILABLE("substitutes_unavailable"),
    REST_OF_ORDER("rest_of_order"),
    PROBLEM_WITH_ORDER("problem_with_order"),
    REFUND_REQUEST("refund_request"),
    CONFIRM_ORDER_AMEND("confirm_order_amend");

    companion object {

        /**
         * Built once from all constants and keyed by each value string, so lookups are exact and
         * case-sensitive.
         */
        private val map = values().associateBy(ActionNavType::value)

        // Unknown values fall back to the companion object itself
        operator fun get(value: String): Any {
            // The result is typed Any, so callers must check it with is ActionNavType before using
            // it as a constant.
            return map.getOrElse(value) {
                this
            }
        }
    }
}
