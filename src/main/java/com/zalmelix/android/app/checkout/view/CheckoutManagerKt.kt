/*
 * Declares a public top-level TAG string constant naming the checkout manager.
 */
package com.zalmelix.android.app.checkout.view

const val TAG = "CheckoutManager"
