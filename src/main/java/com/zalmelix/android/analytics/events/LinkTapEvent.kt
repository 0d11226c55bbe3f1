package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import java.io.Serializable

/**
 * Helper class for the Analytics Event "linkTap".
 *
 * Adds "linkTap" attributes for the link's name, the screen on which it's being tapped,
 * the section and the overlay copy.
 */
class LinkTapEvent(linkName: String?, pageName: String?, section: String?, overlayCopy : String?) :
    AsdaAnalyticsEvent(LINK_TAP_EVENT), Serializable {

    //region NAMED CONSTANTS

    companion object {
        const val LINK_TAP_EVENT = "linkTap"
        const val LINK_NAME_KEY = "linkName"
        const val NAME_KEY = "name"
        const val SECTION_KEY = "section"
        const val OVERLAY_COPY_KEY = "overlayCopy"
    }

    //endregion

    //region CONSTRUCTOR

    /**
     * The "best" constructor.  The equivalent Tealium keys for attributes passed are:
     *   linkName -- linkName
     *   name -- name
     *
     * @param linkName Link's name.
     * @param pageName Name of the screen on which this event occurs.
     * @param section Section name attribute
     * @param overlayCopy Copy that's being shown at the time of the interaction
     */
    init {
        putString(LINK_NAME_KEY, linkName)
        putString(NAME_KEY, pageName)
        putString(SECTION_KEY,section)
        putString(OVERLAY_COPY_KEY,overlayCopy)
    }

    //endregion

}
