package com.zalmelix.android.restapi.exception

/**
 * Base type for the app's REST exceptions; the message defaults to null.
 */
open class AsdaException
/**
 * Constructs a new exception with a custom message
 * @param message Message to attach to the exception
 */
(message: String? = null) : Exception(message)
