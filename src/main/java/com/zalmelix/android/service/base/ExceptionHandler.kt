package com.zalmelix.android.service.base

import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.exception.UnCaughtExceptionEvent

object ExceptionHandler {
    private var isInitialized = false

    @JvmStatic
    fun initUncaughtExceptionHandler() {
        // Guards against wrapping the handler twice, which would track each crash more than once.
        if (!isInitialized) {
            isInitialized = true
            // The process-wide default handler is replaced, so crashes on any thread are tracked.
            val defaultUEH = Thread.getDefaultUncaughtExceptionHandler()
            // Track the crash, then hand it on to the previously installed handler
            Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
                    Tracker.get().trackException(UnCaughtExceptionEvent(ex))
                    // With no previous handler the crash is tracked but not passed on.
                    if (thread != null && ex != null && defaultUEH != null) {
                        defaultUEH.uncaughtException(thread, ex)
                    }
                }
        }
    }
}
