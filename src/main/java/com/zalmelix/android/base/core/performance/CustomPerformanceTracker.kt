/*
 * Times a span with a Firebase Performance trace named by tag: by default the span of a screen's
 * lifecycle, or for other trace types a span the caller starts and stops. The constructor creates
 * the trace only when the performance SDK flag is on. For the default trace type it also registers
 * the tracker on the owner's lifecycle. Each lifecycle callback goes to handleAutoTrace, which
 * starts the trace at startEvent and stops it at stopEvent, and on destroy the tracker unregisters
 * itself. Every SDK call is wrapped so exceptions are swallowed, and a null trace makes start and
 * stop do nothing.
 */
package com.zalmelix.android.base.core.performance

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.base.interfaces.ICustomFirebasePerformanceTracker
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace
import java.lang.ref.WeakReference

/** The name under which an empty catch block is not reported. */
private const val EMPTY_BLOCK = "EmptyCatchBlock"

@ExcludeFromGeneratedTestReport
class CustomPerformanceTracker
    constructor(
        val tag: String,
        traceType: String = "automaticTrace",
        val startEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE,
        val stopEvent: Lifecycle.Event = Lifecycle.Event.ON_RESUME,
        val lifecycleOwner: WeakReference<LifecycleOwner>? = null
    ) : ICustomFirebasePerformanceTracker, LifecycleObserver {

        // Null when the SDK flag is off or trace creation threw; start and stop then do nothing
        // through the safe calls.
        var trace: Trace? = null

        init {
            if (AsdaBaseUtils.isPerformanceSDKEnabled) {
                try {
                    if (traceType == "automaticTrace") {
                        // Only "automaticTrace" hooks into the lifecycle; any other traceType
                        // leaves starting and stopping to the caller. If the weak reference is
                        // already cleared, nothing is registered.
                        lifecycleOwner?.get()?.lifecycle?.addObserver(this)
                    }
                    trace = Firebase.performance.newTrace(tag)
                } catch (@Suppress(EMPTY_BLOCK)e: Exception) {
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreateState() {
            handleAutoTrace(Lifecycle.Event.ON_CREATE)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStartState() {
            handleAutoTrace(Lifecycle.Event.ON_START)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResumeState() {
            handleAutoTrace(Lifecycle.Event.ON_RESUME)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPauseState() {
            handleAutoTrace(Lifecycle.Event.ON_PAUSE)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStopState() {
            handleAutoTrace(Lifecycle.Event.ON_STOP)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroyState() {
            try {
                handleAutoTrace(Lifecycle.Event.ON_DESTROY)
                // Runs after the destroy event is handled, so a stopEvent of ON_DESTROY still
                // stops the trace before the observer is dropped.
                lifecycleOwner?.get()?.lifecycle?.removeObserver(this)
            } catch (@Suppress(EMPTY_BLOCK)e: Exception) {
            }
        }

        // Starts or stops the trace when the lifecycle reaches the configured events
        private fun handleAutoTrace(event: Lifecycle.Event) {
            // With the defaults, ON_CREATE starts and ON_RESUME stops, so the trace measures
            // create to resume; if both events are equal, the trace starts and then stops on that
            // one event.
            if (startEvent == event) startTraceManually("screen_response_time")
            if (stopEvent == event) stopTraceManually()
        }

        override fun startTraceManually(category: String) {
            try {
                // The category attribute is put before start, so the trace carries it,
                // "screen_response_time" for lifecycle-driven traces.
                trace?.putAttribute("Category", category)
                trace?.start()
            } catch (@Suppress(EMPTY_BLOCK)e: Exception) {
            }
        }

        override fun stopTraceManually() {
            try {
                trace?.stop()
            } catch (@Suppress(EMPTY_BLOCK)e: Exception) {
            }
        }
    }
