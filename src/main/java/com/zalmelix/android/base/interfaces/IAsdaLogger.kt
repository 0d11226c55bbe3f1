/*
 * Logging contract taking an event name, error, free-form info and a config, plus non-fatal
 * reporting; error and config are small data classes.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.analytics.events.exception.AndroidLogWrapper

interface IAsdaLogger {
    fun log(
        eventName: String? = null,
        error: AsdaError? = null,
        additionalInfo: Map<String, Any?> = LinkedHashMap(),
        loggerConfig: LoggerConfig = LoggerConfig.default,
        message:String?  = null
    )

    fun reportNonFatal(ex: Exception, customMessage: String? = null)

    data class AsdaError(
        val statusCode: String? = null, val message: String? = null,
        val desc: String? = null, val exception: Throwable? = null
    ) {
        // Computed once at construction; declared outside the constructor, so equals, copy and
        // toString ignore it.
        val exceptionStackTrace = exception?.let { AndroidLogWrapper.getStackTrace(it) }
    }

    data class LoggerConfig(val skipStackTrace: Boolean = false) {
        companion object {
            val default = LoggerConfig()
        }
    }
}
