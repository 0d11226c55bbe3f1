package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import java.io.Serializable

/**
 * Use the ErrorEvent class to pass errors to Tealium.  The app posts the 'errorString'
 * attribute with the ErrorEvent.
 */
class ErrorEvent(eventName: String, errorMessage : String?) :
    AsdaAnalyticsEvent(eventName), Serializable {

    //region NAMED CONSTANTS

    companion object {
        const val ERROR_STRING_KEY = "errorString"
    }

    //endregion

    //region CONSTRUCTOR

    init {
        putString (Companion.ERROR_STRING_KEY, errorMessage)
    }

    //endregion CONSTRUCTOR

}
