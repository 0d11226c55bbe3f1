/*
 * Turns Airship push messages into system notifications. Airship first calls
 * onCreateNotificationArguments, which makes sure the payload's channel exists on Android O and
 * later and picks the channel and notification id. It then passes those arguments to
 * onCreateNotification, which either builds the notification or cancels it. Messages without alert
 * text are dropped, and a missing title falls back to the app name. The notification style comes
 * from NotificationStyleProvider, and the action buttons come from the Airship actions extender.
 */
package com.zalmelix.android.app.base.airship.view

import android.content.Context
import android.os.Build
import com.zalmelix.android.R
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.designlibrary.view.dialog.AsdaNotification
import com.zalmelix.android.utils.getBitmap
import com.zalmelix.android.utils.getChannelId
import com.zalmelix.android.utils.getValue
import com.zalmelix.android.utils.isChannelCreated
import com.zalmelix.android.utils.view.NotificationUtils
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import com.urbanairship.push.notifications.ActionsNotificationExtender
import com.urbanairship.push.notifications.AirshipNotificationProvider
import com.urbanairship.push.notifications.NotificationArguments
import com.urbanairship.push.notifications.NotificationResult
import com.urbanairship.util.NotificationIdGenerator

@ExcludeFromGeneratedTestReport
class NotificationProvider(context: Context, options: AirshipConfigOptions) : AirshipNotificationProvider(context, options) {

    override fun onCreateNotificationArguments(context: Context, message: PushMessage): NotificationArguments {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Runs before the arguments are built, so the channel id set below already names a
            // registered channel; channels only exist from API 26.
            this.createNotificationChannelFromAirshipPayload(context, message)
        }
        return NotificationArguments.newBuilder(message).apply {
            setNotificationChannelId(getChannelId(message.getValue("notificationChannel")))
            // A fixed tag with a freshly generated id gives each push its own notification slot
            // instead of replacing the previous one.
            setNotificationId("asda_notification", NotificationIdGenerator.nextID())
            setRequiresLongRunningTask(false)
        }.build()
    }

    override fun onCreateNotification(context: Context, arguments: NotificationArguments): NotificationResult {
        // A push with null or empty alert text is cancelled, so nothing is shown.
        if (arguments.message.alert.isNullOrEmpty()) {
            return NotificationResult.cancel()
        } else {
            // The title is the payload title unless it is null or empty, in which case the app
            // name is used; the last flag is true only when the payload carries a non-blank
            // sanchaarId.
            return AsdaNotification().newInstance(
                context,
                arguments.notificationChannelId,
                arguments.message.title.isNullOrEmpty().takeIf { it != true }?.let { arguments.message.title } ?: context.getString(R.string.app_name),
                arguments.message.alert.orEmpty(),
                NotificationStyleProvider.processNotificationPayload(context, arguments.message),
                autoCancel = true,
                largeIcon = getBitmap(context, arguments.message.getValue("largeIcon")),
                isSanchaarIdAvailable = arguments.message.getValue("sanchaarId").isNullOrBlank().not()
            ).apply {
                // Adds the action buttons defined in the payload to the builder before it is
                // built.
                extend(ActionsNotificationExtender(context, arguments))
            }.build().let {
                NotificationResult.notification(it)
            }
        }
    }

    /*
    * Creates the notification channel named in the payload, or the default Airship channel when the payload names none,
    * if that channel doesn't exist yet.
    */
    private fun createNotificationChannelFromAirshipPayload(context: Context, message: PushMessage) {
        // A blank or missing id falls back to the shared default channel; in both branches, a
        // channel that is already created is left as it is.
        val notificationChannelId = message.getValue("notificationChannel")
        if (notificationChannelId.isNullOrBlank() && isChannelCreated(
                context,
                "notify_airship_message"
            ).not()
        ) {
            NotificationUtils.setNotificationChannel(
                UAirship.getApplicationContext(),
                "notify_airship_message",
                UAirship.getApplicationContext().getString(R.string.airship_channel_name)
            )
        } else if (notificationChannelId.isNullOrBlank().not() && isChannelCreated(context, notificationChannelId).not()) {
            // The payload channel id is also used as its visible name; this branch requires a
            // non-blank id.
            NotificationUtils.setNotificationChannel(
                UAirship.getApplicationContext(),
                notificationChannelId,
                notificationChannelId
            )
        }
    }
}
