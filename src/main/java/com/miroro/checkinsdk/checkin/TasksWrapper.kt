/*
 * Blocks the calling thread until a location Task completes, waiting at most 30 seconds.
 */
package com.miroro.checkinsdk.checkin

import android.location.Location

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

internal class TasksWrapper @Inject constructor() {

    /**
     * Tasks.await throws IllegalStateException on the main thread. A timeout raises
     * TimeoutException, and a failed task raises ExecutionException.
     */
    @Throws(ExecutionException::class, InterruptedException::class, TimeoutException::class)
    fun await(result: Task<Location>): Location? = Tasks.await(result, 30, TimeUnit.SECONDS)
}
