/*
 * The constructor is private, so events are made only through the companion's factory. The factory
 * copies each argument into a named field of the event in one chain.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.constants.Anivia
import java.io.Serializable

/**
 * "apiError": a failed backend call, with where it failed and what the server answered.
 */
class ApiErrorEvent private constructor() : AsdaAnalyticsEvent(Anivia.API_ERROR_EVENT), Serializable {

    companion object HELPER {
        fun createResponseEvent(
            endpoint: String?,
            statusCode: String?,
            message: String?,
            timeStamp: String?,
            pageTitle: String?,
            messageHeader: String?,
            placement: String? = null
        ): ApiErrorEvent {
            val event = ApiErrorEvent()
            // putString returns a value that allows the next put, so the calls chain. The chain's
            // result is discarded and event itself is returned. Every argument is put, including
            // null ones, and placement is null when the caller leaves it out.
            event.putString(Anivia.API_URL_KEY, endpoint)
                .putString(Anivia.API_HTTP_RETURN_CODE_KEY, statusCode)
                .putString(Anivia.STATUS_MSG_KEY, message)
                .putString(Anivia.DATE_TIME, timeStamp)
                .putString("pageName", pageTitle)
                .putString(Anivia.ERROR_MESSAGE_KEY, messageHeader)
                .putString(Anivia.PLACEMENT, placement)
            return event
        }
    }
}
