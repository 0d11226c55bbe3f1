package com.zalmelix.android.slots.deliverypass.viewmodel

/**
 * Fixed amount of 0.01.
 */
const val PAYMENT_AMOUNT = 0.01
