/*
 * Contract for manually starting a named trace and later stopping it.
 */
package com.zalmelix.android.base.interfaces

interface ICustomFirebasePerformanceTracker {
    fun startTraceManually(traceName:String)
    fun stopTraceManually()
}
