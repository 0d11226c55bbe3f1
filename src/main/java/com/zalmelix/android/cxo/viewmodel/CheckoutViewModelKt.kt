/*
 * Holds the response group sent with product detail requests, under a fixed Java class name.
 */
@file:JvmName("CheckoutViewModelKt")

package com.zalmelix.android.cxo.viewmodel

const val RESPONSE_GROUP = "basic"
