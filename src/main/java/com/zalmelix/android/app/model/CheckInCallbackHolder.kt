package com.zalmelix.android.app.model

/**
 * Holds the callback that the check-in location screen tells whether the check-in it started
 * succeeded; set by the order card before it opens that screen.
 */
object CheckInCallbackHolder {

    private var callback: CheckInCallback? = null

    fun getCheckInCallback(): CheckInCallback? = callback

    fun setCheckInCallback(checkInCallback: CheckInCallback?) {
        callback = checkInCallback
    }

    interface CheckInCallback {
        fun onSuccess()
        fun onFailure()
    }
}
