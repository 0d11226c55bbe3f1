/*
 * Carries a call's response code; "000" marks success.
 */
package com.zalmelix.android.restapi.app.cncgeofence.data

class CNCGeofenceNotificationResponse {

    var responseCode: String? = null

    companion object {
        val SUCCESS_RESPONSE_CODE = "000"
    }

}
