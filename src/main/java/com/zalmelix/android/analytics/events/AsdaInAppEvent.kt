/*
 * An analytics event for an in-app error. It uses the name "android_app_error" when none is given,
 * tags itself as in-app reporting, and carries a stack trace, a message and any extra fields.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import java.io.Serializable

class AsdaInAppEvent @JvmOverloads constructor(
    _eventName: String?,
    currentStackTrace: String? = null,
    customMessage: String? = null,
    additionalInfo: MutableMap<String, Any?>? = mutableMapOf()
) :
    AsdaAnalyticsEvent(
        eventName = _eventName ?: "android_app_error"
    ), Serializable {

    init {
        putString("tag", ASDA_IN_APP_REPORTING)
        putString(CUSTOM_STACK_TRACE, currentStackTrace)
        // A null message goes out as an empty string, but a null stack trace is passed on as null.
        putString(CUSTOM_MESSAGE, customMessage ?: "")
        // A null map adds no fields.
        additionalInfo?.let { putMap(additionalInfo) }
    }

    companion object {
        const val ASDA_IN_APP_REPORTING = "asda_in_app_reporting"
        const val ERROR_MESSAGE = "error_message"
        const val ERROR_DESC = "error_desc"
        const val ERROR_TRACE = "error_trace"
        const val STATUS_CODE = "status_code"
        const val CUSTOM_STACK_TRACE = "custom_stack_trace"
        const val CUSTOM_MESSAGE = "custom_message"
        const val ERROR = "error"
        const val EXCEPTION = "exception"
        private const val TAG = "tag"
    }
}
