/*
 * Singleton factory returning a new CustomPerformanceTracker for the checkout screen UI trace on
 * every call.
 */
package com.zalmelix.android.cxo.view.fragments

import com.zalmelix.android.base.core.performance.CustomPerformanceTracker

internal object CheckoutUiTracker : () -> CustomPerformanceTracker {
    override fun invoke(): CustomPerformanceTracker = CustomPerformanceTracker("Checkout_Screen_UI_Time", "manualTrace")
}
