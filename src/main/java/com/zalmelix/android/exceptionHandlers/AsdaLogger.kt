/*
 * Reports exceptions to Crashlytics and turns errors, extra data and messages into in-app
 * analytics events. log first copies any RxFailure response and the error's fields into the
 * caller's additionalInfo map, changing it in place. It then captures a stack trace only when none
 * is already known, and passes the event to the shared tracker unless production logging is
 * disabled on a production server.
 */
package com.zalmelix.android.exceptionHandlers

import android.util.Log

import com.zalmelix.android.analytics.events.AsdaInAppEvent
import com.zalmelix.android.analytics.events.exception.AndroidLogWrapper
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AsdaLogger : IAsdaLogger {

    override fun reportNonFatal(ex: java.lang.Exception, customMessage: String?) {
        // The custom message is joined to the exception's message with no separator, a null custom
        // message counts as empty, and the original exception is kept as the cause.
        FirebaseCrashlytics.getInstance()
            .recordException(
                java.lang.Exception(customMessage.orEmpty() + ex.message, ex)
            )
    }

    override fun log(
        eventName: String?,
        error: IAsdaLogger.AsdaError?,
        additionalInfo: MutableMap<String, Any?>,
        loggerConfig: IAsdaLogger.LoggerConfig,
        message: String?
    ) {
        // Tracks only when there is something to report: a non-empty error, any extra info or a
        // non-null message; otherwise it writes a debug line.
        if (error != null && !error.isEmpty() || additionalInfo.isNotEmpty() || message != null) {
            error?.exception?.takeIf { it is RxFailure }?.run {
                val asdaResponse = (this as RxFailure).asdaResponse?.toString().orEmpty()
                additionalInfo[ASDA_RESPONSE] = asdaResponse
            }

            composeError(error, additionalInfo)

            // A trace given by the caller under error_trace or carried by the error stops a new
            // one from being captured.
            val stackTrace = if (additionalInfo["error_trace"] != null || error?.exceptionStackTrace != null) {
                null
            } else {
                getStackTrace(loggerConfig)
            }

            val event = AsdaInAppEvent(eventName, stackTrace, message, additionalInfo)

            // This check runs after the map has been changed, so the caller's map is updated even
            // when nothing is tracked.
            if (loggerConfig.disableProductionLog == true && RestApiUtil.isProdServer(AsdaBaseCoreConfig.application)) return

            getTracker()?.trackEvent(event)

        } else {
            Log.d(TAG, "log is empty, event name $eventName")
        }
    }

    private fun composeError(error: IAsdaLogger.AsdaError?, additionalInfo: MutableMap<String, Any?>) {
        error?.let {
            val errorMap = mutableMapOf<String, Any>()
            it.exception?.let { exception -> errorMap.put("exception", exception) }
            it.desc?.let { desc -> errorMap.put("error_desc", desc) }
            it.statusCode?.let { statusCode -> errorMap.put("status_code", statusCode) }
            it.statusCode?.let { statusMessage -> errorMap.put("error_message", statusMessage) }
            it.exceptionStackTrace?.let { stackTrace -> errorMap.put("error_trace", stackTrace) }
            // The nested map replaces any existing "error" entry.
            additionalInfo["error"] = errorMap
        }
    }

    private fun getStackTrace(loggerConfig: IAsdaLogger.LoggerConfig): String? {
        // A null skipStackTrace counts as false, so a trace is captured.
        if (loggerConfig.skipStackTrace == true) return null

        return AndroidLogWrapper.getStackTrace()
    }

    private fun getTracker() = AsdaBaseCoreConfig.tracker

    private fun getApplication() = AsdaBaseCoreConfig.application

    private fun getFeatureSettingsManager() = AsdaBaseCoreConfig.featureSettingManager

    companion object {
        private const val TAG = "AsdaLogger"
        private const val ASDA_RESPONSE = "asdaResponse"
    }
}
