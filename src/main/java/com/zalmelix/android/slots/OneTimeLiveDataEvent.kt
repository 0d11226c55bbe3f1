/*
 * Wraps a value so that getContentIfNotHandled hands it out once, while peekContent always returns
 * it.
 */
package com.zalmelix.android.slots

open class OneTimeLiveDataEvent<out T>(private val content: T?) {

    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * A null content also returns null, so callers cannot tell it apart from an event that was
     * already handled.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
    fun peekContent(): T? = content
}
