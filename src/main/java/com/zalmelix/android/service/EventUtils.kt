/*
 * Sends broadcasts within the app through LocalBroadcastManager. Each overload sends one intent: a
 * bare action, an action with one boolean extra, or a session-change intent built from store and
 * ship-date values. A null context makes the call do nothing.
 */
package com.zalmelix.android.service

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalmelix.android.analytics.info.SessionMetaData

object EventUtils {

    fun broadcast(context: Context?, action: String ) {
        context?.also {
            getBroadcastReceiver(it).sendBroadcast(Intent(action))
        }
    }

    fun broadcast(context: Context?,action: String, key: String, value: Boolean) {
       context?.also {
            getBroadcastReceiver(it).sendBroadcast(Intent(action).putExtra(key, value))
        }
    }

    fun broadcast(context: Context? , cacheKeys: SessionMetaData, signInOrSignOut: Boolean){
        context?.also {
            getBroadcastReceiver(it).sendBroadcast(getIntentBasedOnSession(cacheKeys,signInOrSignOut))
        }
    }

    /**
     * Receivers must listen for the "OnNewCacheKeysReceived" action and read the signInOrSignOut,
     * storeId and shipDate extras by these exact keys.
     */
    fun getIntentBasedOnSession(cacheKeys: SessionMetaData, signInOrSignOut : Boolean):Intent {
        return  Intent("OnNewCacheKeysReceived")
            .putExtra("signInOrSignOut", signInOrSignOut)
            .putExtra("storeId", cacheKeys.storeId)
            .putExtra("shipDate", cacheKeys.shipDate)
    }


    private fun getBroadcastReceiver(context: Context): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(context)
    }
}
