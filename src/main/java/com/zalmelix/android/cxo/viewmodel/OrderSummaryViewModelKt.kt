/*
 * Declares shared top-level string constants, each whose value repeats its own name, so every key
 * differs from the others by text alone.
 */
package com.zalmelix.android.cxo.viewmodel

const val EXTRA_CHECKOUT_RESPONSE = "EXTRA_CHECKOUT_RESPONSE"
const val APPLIED_VOUCHERS = "APPLIED_VOUCHERS"
const val EVOUCHERS = "EVOUCHERS"
const val EXTRA_SLOT_BLOCKED_BY_AMENDS = "EXTRA_SLOT_BLOCKED_BY_AMENDS"
const val EXTRA_SUBS_MESSAGE_ENABLED = "EXTRA_SUBS_MESSAGE_ENABLED"
const val EXTRA_ISOLATION_MESSAGE_ENABLED = "EXTRA_ISOLATION_MESSAGE_ENABLED"
const val EXTRA_PAYMENT_AUTH_BANNER_VISIBLE = "EXTRA_PAYMENT_AUTH_BANNER_VISIBLE"
