/*
 * Callbacks for cleanup, broadcasting session data with a sign-in or sign-out flag, and starting
 * login.
 */
package com.zalmelix.android.analytics.interfaces

import com.zalmelix.android.analytics.info.SessionMetaData

interface EventDispatcher {
    fun cleanUp()
    fun sendBroadcast(cacheKeys: SessionMetaData, signInOrSignOut: Boolean)
    fun startLoginOnRestrictedAccess()
}
