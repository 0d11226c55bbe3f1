/*
 * Starts and stops Firebase Performance traces, reporting any exception to Tracker instead of
 * throwing it.
 */
package com.zalmelix.android.utils

import android.content.Context
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

object FirebasePerformanceTracker {
    /**
     * Returns null when the feature flag is off or newTrace fails; the caller keeps the returned
     * trace and passes it to stopTrace, which ignores null.
     */
    fun startTrace(context: Context, tag: String): Trace? {
        var trace: Trace? = null
        if (FeatureSettings.isFirebasePerformanceEnabled(context)) {
            try {
                trace = FirebasePerformance.getInstance().newTrace(tag)
                trace.start()
            } catch (e: Exception) {
                Tracker.get().trackException(CaughtExceptionEvent(e))
            }
        }
        return trace
    }

    fun stopTrace(trace: Trace?) {
        try {
            trace?.stop()
        } catch (ex: Exception) {
            Tracker.get().trackException(CaughtExceptionEvent(ex))
        }
    }
}
