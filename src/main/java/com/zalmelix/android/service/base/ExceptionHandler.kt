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
            // Only the calling thread's handler is replaced; other threads keep their own.
            val defaultUEH = Thread.currentThread().uncaughtExceptionHandler
            // Track the crash, then hand it on to the previously installed handler
            Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, ex ->
                    Tracker.get().trackException(UnCaughtExceptionEvent(ex))
                    // With no previous handler the crash is tracked but not passed on.
                    if (thread != null && ex != null && defaultUEH != null) {
                        defaultUEH.uncaughtException(thread, ex)
                    }
                }
        }
    }
}
