/*
 * Lets coroutines await a Play services Task. An unfinished task suspends until its completion
 * listener fires. A finished task is checked directly. Failures rethrow their exception,
 * cancellation surfaces as coroutine cancellation, and success returns the result.
 */
package com.zalmelix.android.payment.paymentcards.utils

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T : Any> Task<T>.await(): T {
    // An already-complete task skips the listener and falls through to the direct checks below.
    if (!isComplete) {
        return suspendCancellableCoroutine { cont ->
            addOnCompleteListener {
                val exception = exception
                if (exception == null) {
                    // With no exception set, a cancelled task cancels the coroutine instead of
                    // resuming it.
                    @Suppress("UNCHECKED_CAST")
                    if (isCanceled) cont.cancel() else cont.resume(result as T)
                } else {
                    cont.resumeWithException(exception)
                }
            }
        }
    }
    if (exception != null) throw exception!!
    // This is the JVM CancellationException that kotlinx coroutines treat as cancellation.
    if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
    @Suppress("UNCHECKED_CAST")
    return result as T
}
