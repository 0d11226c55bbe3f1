/*
 * Declares the cart manager's log tag, exposed to Java through the CartManagerKt class.
 */
@file:JvmName("CartManagerKt")

package com.zalmelix.android.cxo

const val TAG = "CXOCartManager"
