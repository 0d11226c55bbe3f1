/*
 * Each broadcast becomes one AnalyticsEvent, which is passed straight to the tracker singleton.
 * Missing extras are not rejected: they arrive as null fields of the event.
 */
package com.zalmelix.android.analytics.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.model.AnalyticsEvent

/**
 * Receives the local "AnalyticsEvent" broadcasts (extras category, action, label) and hands them
 * to the tracker.
 */
class TrackerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Tracker.get().onAnalyticsEvent(
            AnalyticsEvent(
                intent.getStringExtra(EXTRA_CATEGORY),
                intent.getStringExtra(EXTRA_ACTION),
                intent.getStringExtra(EXTRA_LABEL)
            )
        )
    }

    companion object {
        /**
         * These are the extra keys that senders must use. A sender using any other key leaves that
         * field null.
         */
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_ACTION = "action"
        const val EXTRA_LABEL = "label"
    }
}
