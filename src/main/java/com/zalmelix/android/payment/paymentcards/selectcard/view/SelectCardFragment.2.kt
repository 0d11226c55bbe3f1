package com.zalmelix.android.payment.paymentcards.selectcard.view

/**
 * Intent or bundle key for the checkout response; its value equals its name.
 */
const val EXTRA_CHECKOUT_RESPONSE = "EXTRA_CHECKOUT_RESPONSE"
