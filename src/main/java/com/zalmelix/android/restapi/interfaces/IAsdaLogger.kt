/*
 * Declares the logging contract for the REST layer. Callers describe a failure with AsdaError and
 * tune output with LoggerConfig, then pass both to log, or hand an exception straight to
 * reportNonFatal.
 */
package com.zalmelix.android.restapi.interfaces

import com.zalmelix.android.analytics.events.exception.AndroidLogWrapper

interface IAsdaLogger {
    /**
     * The defaults skip stack traces and leave production logging switched on.
     */
    data class LoggerConfig(
        val skipStackTrace: Boolean = true,
        val disableProductionLog: Boolean = false
    ) {
        companion object {
            /**
             * Shared instance built only from default values, which log falls back to when no
             * config is passed. All its properties are vals, so callers can't change it.
             */
            val default: LoggerConfig = LoggerConfig()
        }
    }

    data class AsdaError(
        val statusCode: String? = null,
        val message: String? = null,
        val desc: String? = null,
        val exception: Throwable? = null
    ) {
        /**
         * Wraps only a throwable and leaves the code, message and desc null. A null throwable
         * gives an error for which isEmpty returns true.
         */
        constructor(throwable: Throwable?) : this(exception = throwable)

        // Derived from the exception; not part of equality or copy
        val exceptionStackTrace: String? = exception?.let {
            AndroidLogWrapper.getStackTrace(
                it
            )
        }

        /**
         * True only when all four constructor fields are null. The stack trace isn't checked, but
         * it is null whenever exception is.
         */
        fun isEmpty() = statusCode == null && message == null && desc == null && exception == null
    }

    /**
     * Every parameter has a default. The additionalInfo default is evaluated on each call, so each
     * call gets its own fresh mutable map.
     */
    fun log(
        eventName: String? = null,
        error: AsdaError? = null,
        additionalInfo: MutableMap<String, Any?> = mutableMapOf(),
        loggerConfig: LoggerConfig = LoggerConfig.default,
        message: String? = null
    )

    fun reportNonFatal(ex: Exception, customMessage: String? = null)
}
