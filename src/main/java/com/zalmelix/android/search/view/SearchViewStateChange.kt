/*
 * Tells other parts of the same app process, through LocalBroadcastManager, whether the search
 * view is now active. It sends an Intent with ACTION and a boolean KEY_ACTIVATED extra.
 */
package com.zalmelix.android.search.view

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

@Suppress("WeakerAccess")
object SearchViewStateChange {
    const val ACTION = "SearchViewStateChange"
    const val KEY_ACTIVATED = "activated"

    fun broadcast(context: Context?, activated: Boolean) {
        // With a null context nothing is sent and no error is raised.
        context?.let { localContext ->
            LocalBroadcastManager.getInstance(localContext)
                    .sendBroadcast(Intent(ACTION).apply {
                        putExtra(KEY_ACTIVATED, activated)
                    })
        }
    }
}
