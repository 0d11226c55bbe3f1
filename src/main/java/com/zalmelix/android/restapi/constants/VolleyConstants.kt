/*
 * Holds Int codes for HTTP methods and retry policies, a header name, a log tag and a timeout in
 * seconds. It also holds a Handler bound to the main looper, created when the object is first
 * accessed.
 */
package com.zalmelix.android.restapi.constants

import android.os.Handler
import android.os.Looper

object VolleyConstants {
    /**
     * Policy and method codes overlap on 0, 1 and 2, so an Int alone does not show which set it
     * came from.
     */
    const val DEFAULT_POLICY: Int = 0
    const val DELETE: Int = 3
    const val GET: Int = 0
    const val KEY_USER_AGENT: String = "User-Agent"
    const val NO_RETRY_POLICY: Int = 2
    const val PATIENT_POLICY: Int = 1
    const val POST: Int = 1
    const val PUT: Int = 2
    const val TAG_REQUEST_PRINTER: String = "RequestPrinter"
    const val TIMEOUT_FOR_SLOW_REQUESTS_SECONDS: Int = 60

    /** Main thread Handler for executing callbacks on UI thread */
    val sMainThreadHandler: Handler = Handler(Looper.getMainLooper())
}
