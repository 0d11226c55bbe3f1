/*
 * Turns stack traces into printable text, either from the current thread or from a given
 * throwable.
 */
package com.zalmelix.android.analytics.events.exception

import android.util.Log
import java.util.Arrays

object AndroidLogWrapper {
    fun getStackTrace(): String {
        return try {
            val stacks = Thread.currentThread().stackTrace
            // Arrays.toString gives "[a, b, c]", so after the replace the brackets stay and every
            // line after the first starts with a space.
            val result = Arrays.toString(stacks)
            // One frame per line
            result.replace(',', '\n')
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    fun getStackTrace(exception: Throwable?): String {
        return Log.getStackTraceString(exception)
    }
}
