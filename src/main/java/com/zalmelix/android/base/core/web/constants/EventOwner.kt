/*
 * Integer codes marking whether a web view event came from the system or from the user.
 */
package com.zalmelix.android.base.core.web.constants

object EventOwner {
    const val EVENT_OWNER_SYSTEM = 1
    const val EVENT_OWNER_USER = 2
}
