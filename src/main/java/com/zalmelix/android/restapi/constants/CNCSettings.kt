/*
 * Holds a pair of mode strings and the names and values used for notifications and broadcasts,
 * with keys grouped beside their allowed values, such as READY or NOTREADY and SUCCESS or FAILURE.
 */
package com.zalmelix.android.restapi.constants

object CNCSettings {

    const val MODE_DEBUG = "DEBUG"
    const val MODE_PRODUCTION = "PRODUCTION"

    // NOTIFCATION and ALARMS
    const val BROADCAST_CHANGED = "CNC_BROADCAST_CHANGED"
    const val BROADCAST_STATUS = "CNC_BROADCAST_STATUS"
    const val BROADCAST_NEW_STATUS = "CNC_NEW_STATUS"
    const val NOTIFICATION_TIME_TYPE = "NOTIFICATION_TIME_TYPE"
    const val NOTIFICATION_TIME_TYPE_READY = "READY"
    const val NOTIFICATION_TIME_TYPE_NOT_READY = "NOTREADY"
    const val NOTIFICATION_SNOOZE = "SNOOZE"
    const val NOTIFICATION_TIME = "TIME"
    const val CNC_WISMO_ORDER = "WISMO_ORDER_ID"
    const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
    const val TO_YOU_NOTIFICATION_TYPE = "TO_YOU_NOTIFICATION_TYPE"
    /**
     * The value differs from the constant name, so any stored or compared text is USER_WAY.
     */
    const val USER_ON_ITS_WAY = "USER_WAY"
    const val USER_ARRIVED = "USER_ARRIVED"
    const val ORDER = "CNC_ORDER"
    const val SUCCESS = "SUCCESS"
    const val FAILURE = "FAILURE"
}
