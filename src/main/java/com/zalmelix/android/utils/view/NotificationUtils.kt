/*
 * Builds the notification a service runs under, first registering the geofence check-in channel on
 * Android O and later. buildTheNotificationForService picks the path by SDK level,
 * buildNotification registers the channel and then creates a notification for it, and
 * setNotificationChannel does the registration itself.
 */
package com.zalmelix.android.utils.view

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.ErrorEvent
import com.zalmelix.android.designlibrary.view.dialog.AsdaNotification

object NotificationUtils {
    private const val TAG = "NotificationUtils"
    private const val ASDA = "ASDA"
    const val ASDA_NOTIFICATION_ID = 1

    /**
     * build ASDA notification for service
     */
    @JvmStatic
    fun buildTheNotificationForService(
        context: Context,
        tag: String
    ): Notification? {
        var clExcessNotification: Notification? = null
        // Channels exist only from O onward. Below it an empty Notification with no channel is
        // returned, so null can come back only on the O-and-later path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            clExcessNotification = buildNotification(context)
            if (clExcessNotification == null) {
                Log.d(tag, "Create notification failed for service.")
                // The failure is reported as a "geofenceError" event prefixed with the caller's
                // tag, and the caller gets null to handle.
                Tracker.get()
                    .trackEvent(ErrorEvent("geofenceError", tag + " The notification was null, hence service could not started."))
                return null
            }
        } else {
            clExcessNotification = Notification()
        }
        return clExcessNotification
    }

    /**
     * build notification
     */
    fun buildNotification(context: Context): Notification? {
        val channelName = context.getString(R.string.geo_fence_channel_name)
        setNotificationChannel(
            context,
            "notify_geo_fence_check_in",
            channelName
        )
        // The channel id passed here matches the one registered just above, so the notification
        // targets that channel.
        return AsdaNotification().newInstance(
            context,
            "notify_geo_fence_check_in",
            ASDA,
            1,
            true,
            "service"
        )
    }

    fun setNotificationChannel(context: Context, channelId: String?, channelName: String) {
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The user-visible name of the channel.
        val name: CharSequence = channelName
        val mChannel =
            NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        mChannel.enableLights(true)
        try {
            // Registering an id that already exists does not add a second channel, so this can run
            // on every build; any exception is logged and swallowed.
            mNotificationManager.createNotificationChannel(mChannel)
        } catch (e1: Exception) {
            Log.e(TAG, "The Notification manager null for $channelName", e1)
        }
    }
}
