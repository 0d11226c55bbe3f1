/*
 * Implements the LeakCanary hook by only logging that LeakCanary is disabled. Both arguments,
 * including isEnable, are ignored.
 */
package com.zalmelix.android.app.main

import android.app.Application
import android.util.Log

class LeakCanaryInitializerImpl: LeakCanaryInitializer {
    override fun configLeakCanary(asdaApplication: Application, isEnable: Boolean) {
        // LeakCanary is Disabled
        Log.d("LeakCanary", "Leak Canary is Disabled")
    }
}
