/*
 * Declares a hook that configures LeakCanary for an Application, with an enable flag.
 */
package com.zalmelix.android.app.main

import android.app.Application

interface LeakCanaryInitializer {
    fun configLeakCanary(asdaApplication: Application, isEnable: Boolean)
}
