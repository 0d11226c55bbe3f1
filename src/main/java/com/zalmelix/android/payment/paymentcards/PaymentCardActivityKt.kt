/*
 * Declares the payment type that getSelectedCard matches, ignoring case, to find the credit card.
 */
@file:JvmName("PaymentCardActivityKt")

package com.zalmelix.android.payment.paymentcards

const val CREDITCARD = "CREDITCARD"
