package com.zalmelix.android.base.interfaces

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class OneTimeLiveDataEvent<out T>(private val content: T) {

    /**
     * Becomes true on the first getContentIfNotHandled call and never resets.
     */
    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // Every call after the first returns null, so each observer can consume the event only
        // once.
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
