/*
 * Shared names for the orders table and its columns, a preferences file with its keys, broadcast
 * action strings and a retry-count extra.
 */
package com.zalmelix.android.restapi.app.cncgeofence.constants

object CNCConstants {

    const val TABLE_CNC_ORDERS = "orders"

    const val COLUMN_ORDER_ID = "order_id"
    const val COLUMN_START_TIME = "start_time"
    const val COLUMN_END_TIME = "end_time"
    const val COLUMN_CURRENT_STATE = "current_state"

    /**
     * Given in milliseconds: 60000 ms is 60 seconds.
     */
    const val ONE_MINUTE: Long = 60000
    /**
     * Name of the private preferences file that CNCGeofenceNotification reads its settings from.
     */
    const val CNC_GEOFENCE_SETTINGS = "cnc_geofence_settings"
    const val FEATURE_STATUS_KEY = "feature_status"
    const val NOTIFICATION_MSG_KEY = "notification_msg"
    const val INSTALL_GEOFENCE_ACTION = "com.zalmelix.android.app.cncgeofence.INSTALL_GEOFENCE_ACTION"
    const val SCHEDULED_GEOFENCE_INSTALL_ACTION = "com.zalmelix.android.app.cncgeofence.SCHEDULED_GEOFENCE_INSTALL_ACTION"
    const val EXTRA_RETRY_COUNT = "retry_count"
}
