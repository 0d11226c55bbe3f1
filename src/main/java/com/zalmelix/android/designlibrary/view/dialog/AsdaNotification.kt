/*
 * Builds system notifications through NotificationCompat.Builder in four overloads of newInstance.
 * Three of them put the title and message into a custom RemoteViews layout and return a finished
 * Notification. The overload that takes a nullable style returns the builder itself, so the caller
 * can keep configuring it before calling build. Two overloads skip setting the style when the
 * device manufacturer name contains SKIP_MANUFACTURER, and every call creates a new builder rather
 * than filling the Notification this class extends.
 */
package com.zalmelix.android.designlibrary.view.dialog

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R
import java.util.Locale

class AsdaNotification : Notification() {

    /**
     * This is compared against the lowercased Build.MANUFACTURER with contains, so any
     * manufacturer name that includes this text matches.
     */
    private var SKIP_MANUFACTURER = "huawei"
    private var NO_MESSAGE = ""

    /**
     * Uses the title-only layout with an empty message line; no content intent is set, so a tap
     * has no action from here.
     */
    fun newInstance(
        context: Context, channelId: String, title: String,
        priority: Int, onGoing: Boolean, category: String
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        val contentView =
            RemoteViews(context.packageName, R.layout.layout_notification_no_action)
        contentView.setTextViewText(R.id.title, title)
        contentView.setTextViewText(R.id.message, NO_MESSAGE)
        notificationBuilder.setContent(contentView)
        notificationBuilder.setSmallIcon(R.drawable.icn_notification)
        notificationBuilder.priority = priority

        // setOngoing is called only for true, so false leaves the builder's default in place.
        if (onGoing){
            notificationBuilder.setOngoing(onGoing)
        }
        notificationBuilder.setCategory(category)

        return notificationBuilder.build()
    }
    /**
     * Uses the same layout but adds a message, a PendingIntent that runs on tap, and autoCancel to
     * remove the notification once it is tapped.
     */
    fun newInstance(
        context: Context, channelId: String, message: String, title: String,
        launchIntent: PendingIntent, priority: Int, autoCancel: Boolean, onGoing: Boolean
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        val contentView =
            RemoteViews(context.packageName, R.layout.layout_notification_no_action)
        contentView.setTextViewText(R.id.title, title)
        contentView.setTextViewText(R.id.message, message)
        notificationBuilder.setContent(contentView)
        notificationBuilder.setContentIntent(launchIntent)
        notificationBuilder.setSmallIcon(R.drawable.icn_notification)
        notificationBuilder.priority = priority

        if (onGoing){
            notificationBuilder.setOngoing(onGoing)
        }
        notificationBuilder.setAutoCancel(autoCancel);


        return notificationBuilder.build()
    }
    fun newInstance(
        context: Context, channelId: String, title: String?, message: String?,
        style: NotificationCompat.Style?, autoCancel: Boolean, largeIcon: Bitmap? = null,
        isSanchaarIdAvailable: Boolean = false
    ): NotificationCompat.Builder {
        // Uses the standard title and text fields instead of the custom layout, with a fixed logo
        // tinted green_border; the caller must call build on the returned builder.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(message)
        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon)
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_asda_logo_white)
        notificationBuilder.color = ContextCompat.getColor(context, R.color.green_border)
        // The style is applied only when the device does not match and a style was given;
        // otherwise the notification keeps its plain collapsed text.
        if (!Build.MANUFACTURER.lowercase(Locale.getDefault())
                .contains(SKIP_MANUFACTURER) && style != null
        ) {
            notificationBuilder.setStyle(style)
        }
        notificationBuilder.setAutoCancel(autoCancel);
        return notificationBuilder
    }


    fun newInstance(
        context: Context,
        channelId: String,
        title: String,
        message: String,
        style: NotificationCompat.BigTextStyle,
        icon: Int
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        val contentView =
            RemoteViews(context.packageName, R.layout.layout_notification_no_action)
        contentView.setTextViewText(R.id.title, title)
        contentView.setTextViewText(R.id.message, message)
        notificationBuilder.setContent(contentView)
        notificationBuilder.setSmallIcon(icon)
        // Here the style is a required BigTextStyle, set alongside the custom content view unless
        // the device matches.
        if (!Build.MANUFACTURER.lowercase(Locale.getDefault())
                .contains(SKIP_MANUFACTURER)
        ) {
            notificationBuilder.setStyle(style)
        }
        return notificationBuilder.build()
    }

}
