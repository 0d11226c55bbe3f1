package com.zalmelix.android.cxo.view.fragments

const val GIFTCARD = "GIFTCARD"

const val CREDITCARD = "CREDITCARD"

/**
 * A zero amount written as text in pounds, so compare it as a string.
 */
const val ZERO_DOUBLE_VALUE = "£0.00"

const val ERROR_MESSAGE = "Max Cvv attempts"
