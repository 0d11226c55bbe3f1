package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

/**
 * Helper class for the Analytics Event "overlay".
 */
class OverlayEvent (
    title : String?,
    message : String? = null,
    screenName : String? = null,
    orderId : String = "",
    isPushEnabled: Boolean? = null,
    channel: String = "",
    extras: Map<String, Any>? = null
) : AsdaAnalyticsEvent("overlay") {

    //region INITIALISER

    /**
     * Puts the overlay attributes; the screen name is used for both "name" and "pageName".
     */
    init {
        putString("overlayCopy", message)
        putString("overlayTitle", title)
        putString("name", screenName)
        putString("orderId", orderId)
        isPushEnabled?.let { putBoolean("pushEnabled", it) }
        putString("channel", channel)
        putString("pageName", screenName)
        // Extras are put last, so any extra whose key matches an attribute above replaces that
        // value.
        extras?.let { putAll(it) }
    }

    //endregion

    //region LEGACY CONSTRUCTORS

    /**
     * Use this constructor to pass just the name of the overlay screen.
     * @param title
     */
    constructor(title: String?) : this(title, null, null, "", null, "", null)

    /**
     * Use this constructor to pass the name of the overlay screen plus a name for the trigger
     * event.  Example: 'Hot Deals'
     *
     * @param title Overlay Screen name.
     * @param message Trigger name.  Example: Hot Deal Banner
     */
    constructor(title: String?, message: String?) : this(title, message, null, "", null, "", null)

    /**
     * Use this constructor to pass the name of the overlay screen plus a name for the trigger
     * event.  Example: 'Hot Deals'.  Also use the screenName parameter to set the screen name.
     *
     * @param title Overlay Screen name.
     * @param message Trigger name.  Example: Hot Deal Banner
     * @param screenName Alternate screen name (best for Page View related events)
     */
    constructor(title: String?, message: String?, screenName: String?) : this(title, message, screenName, "", null, "", null)

    /**
     * Use this constructor to pass the name of the overlay screen plus a name for the trigger
     * event as well as the orderId.
     *      Example: 'Hot Deals'.
     * @param title Overlay Screen name.
     * @param message Trigger name.  Example: Hot Deal Banner
     * @param screenName Alternate screen name (best for Page View related events)
     * @param orderId Order identifier
     */
    constructor(
        title: String?,
        message: String?,
        screenName: String?,
        orderId : String
    ) : this(title, message, screenName, orderId, null, "", null)

    /**
     * Use this constructor to pass the name of the overlay screen plus a name for the trigger
     * event as well as the orderId.
     *      Example: 'Hot Deals'.
     * @param title Overlay Screen name.
     * @param message Trigger name.  Example: Hot Deal Banner
     * @param screenName Alternate screen name (best for Page View related events)
     * @param orderId Order identifier
     * @param isPushEnabled overlay triggered by push notification. Example:true/false
     */
    constructor(
        title: String?,
        message: String?,
        screenName: String?,
        orderId : String,
        isPushEnabled: Boolean?
    ) : this(title, message, screenName, orderId, isPushEnabled, "", null)

    /**
     * Use this constructor to pass the name of the overlay screen plus a name for the trigger
     * event and a channel identifier.
     *      Example: 'Hot Deals'.  Also use the screenName parameter to set the screen name.
     *
     * @param title Overlay Screen name.
     * @param screenName Alternate screen name (best for Page View related events)
     * @param message Trigger name.  Example: Hot Deal Banner
     * @param orderId Order identifier
     * @param isPushEnabled overlay triggered by push notification. Example:true/false
     * @param channel Channel that this overlay is being contributed to (example: Edit Order for A360 Overlay)
     */
    constructor(
        title: String?,
        message: String?,
        screenName: String?,
        orderId : String,
        isPushEnabled: Boolean?,
        channel : String
    ) : this(title, message, screenName, orderId, isPushEnabled, channel, null)

    //endregion

}
