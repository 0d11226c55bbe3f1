/*
 * Test helper that waits for a LiveData to emit and returns the value, after ignoring the first
 * dropEmitCount emissions.
 */
package com.zalmelix.android.unittest

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

fun <T> LiveData<T>.getOrAwaitValue(
    dropEmitCount: Int = 0,
    time: Long = 2,
    timeUnit: TimeUnit = TimeUnit.SECONDS,
    afterObserve: () -> Unit = {}
): T {
    var valuesChangedCount = 0
    var data: T? = null
    val latch = CountDownLatch(1)
    val observer = object : Observer<T> {
        override fun onChanged(o: T?) {
            valuesChangedCount++
            data = o
            // With dropEmitCount 1, the first emission is stored but ignored, and the second one
            // releases the latch.
            if (valuesChangedCount > dropEmitCount) {
                latch.countDown()
                this@getOrAwaitValue.removeObserver(this)
            }
        }
    }

    // afterObserve runs after registration, so any value it triggers is caught.
    this.observeForever(observer)

    try {
        afterObserve.invoke()

        // Don't wait indefinitely if the LiveData is not set.
        if (!latch.await(time, timeUnit)) {
            throw TimeoutException("LiveData value was never set.")
        }

    } finally {
        // This also removes the observer when the wait times out.
        this.removeObserver(observer)
    }

    @Suppress("UNCHECKED_CAST")
    return data as T
}
