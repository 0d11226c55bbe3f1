package com.zalmelix.android.app.base.airship.view

import android.content.Context
import androidx.core.app.NotificationCompat
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.utils.getBigStyleIconUrl
import com.zalmelix.android.utils.getBitmap
import com.zalmelix.android.utils.getValue
import com.urbanairship.push.PushMessage

/**
 * It is an object class providing utility function to get notification style.
 */
object NotificationStyleProvider {

    /**
     * This function provides the notification style as per the information provided in the push message.
     * @param message : [PushMessage] received from Airship in the form of push notification.
     * @see [PushMessage.getTitle]
     * @see [PushMessage.getAlert]
     * @return [NotificationCompat.Style], or null when the message has neither a big picture nor an alert
     */
    fun processNotificationPayload(context: Context, message: PushMessage): NotificationCompat.Style? {
        // A big picture URL takes priority over the alert text; the large icon is also fetched
        // here, and a missing one is passed through as returned by getBitmap.
        return if (message.getBigStyleIconUrl().isNullOrBlank().not()) {
            NotificationCompat.BigPictureStyle().setBigContentTitle(message.title)
                .setSummaryText(message.alert)
                .bigLargeIcon(getBitmap(context, message.getValue("largeIcon")))
                .bigPicture(getBitmap(context, message.getBigStyleIconUrl()))
        } else if (message.alert.isNullOrBlank().not().orFalse()) {
            // Reached only for a non-blank alert, so the expanded view shows the full alert text.
            NotificationCompat.BigTextStyle().setBigContentTitle(message.title).bigText(message.alert)
        } else {
            null
        }
    }
}
