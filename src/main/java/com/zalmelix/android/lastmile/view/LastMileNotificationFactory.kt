/*
 * Builds the check-in notifications and registers the channel they post to. Each create method
 * first calls getCheckinChannelId, which on API 26 and above registers the channel and returns its
 * id. It then passes that id, a message, a title string resource and the caller's PendingIntent to
 * AsdaNotification().newInstance, always with PRIORITY_HIGH. The integer constants are kept apart
 * from the channel id, and callers read them from here.
 */
package com.zalmelix.android.lastmile.view

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.zalmelix.android.designlibrary.view.dialog.AsdaNotification
import com.zalmelix.android.lastmile.R

object LastMileNotificationFactory {

	/**
	 * Consecutive values from 100 to 103 give each notification kind its own id.
	 */
	const val NOTIFICATION_ONGOING = 100
	const val NOTIFICATION_CHECK_IN = 101
	const val  NOTIFICATION_CUSTOMER_ARRIVED = 102
	const val NOTIFCATION_CHECKIN_ERROR = 103
	const val NOTIFICATION_CHANNEL_CHECKIN = "notif_channel_checkin"

	@TargetApi(26)
	fun createNotificationChannel(context: Context, channelId: String, channelName: String): String {
		// Registering an id that already exists leaves a single channel, and the system then
		// updates only its name and description. The HIGH importance, green light and lock-screen
		// setting therefore take effect only the first time the channel is created.
		val chan = NotificationChannel(channelId,
				channelName, NotificationManager.IMPORTANCE_HIGH)
		chan.lightColor = Color.GREEN
		// On a secure lock screen the notification is shown, but its content is hidden.
		chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
		val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		service.createNotificationChannel(chan)
		return channelId
	}

	@TargetApi(26)
	fun getCheckinChannelId(context: Context): String {
		// Channels exist only from API 26, so below that no channel is created and an empty id is
		// passed on. @TargetApi only quiets the lint check, and this runtime test is what keeps
		// NotificationChannel off older devices.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel(context, NOTIFICATION_CHANNEL_CHECKIN, "Asda Lastmile Notification Service")
		} else {
			""
		}
	}

	fun createCheckInNotification(context: Context, message: String, launchIntent: PendingIntent): Notification {
		// Each call runs getCheckinChannelId again, so the channel is registered again every time
		// a notification is built.
		return AsdaNotification().newInstance(context, getCheckinChannelId(context), message, context.getString(R.string.ci_notification_title),
				launchIntent, Notification.PRIORITY_HIGH, true, false)
	}

	/**
	 * The default message comes before launchIntent, so a caller that relies on the default has to
	 * pass launchIntent by name.
	 */
	fun createCustomerHasArrivedNotification(context: Context, message: String = context.getString(R.string.customer_arrived_message), launchIntent: PendingIntent): Notification {
		return AsdaNotification().newInstance(context, getCheckinChannelId(context), message, context.getString(R.string.customer_welcome),
				launchIntent, Notification.PRIORITY_HIGH, true, false)
	}

	fun createCheckInFailureNotification(context: Context, message: String, launchIntent: PendingIntent): Notification {
		// Here the failure string resource becomes the title, and the caller's message becomes the
		// body.
		return AsdaNotification().newInstance(context, getCheckinChannelId(context), message, context.getString(R.string.ci_failure_notification_message),
				launchIntent, Notification.PRIORITY_HIGH, true, false)
	}

	/**
	 * This is the only create method that passes true for the last flag, while the other three
	 * pass false.
	 */
	fun createCheckInSdkNotification(context: Context, launchIntent: PendingIntent): Notification {
		val contentText = context.getString(R.string.checked_in_ongoing_message)
		// The same string resource is used for both the text and the title.
		return AsdaNotification().newInstance(context, getCheckinChannelId(context), contentText, context.getString(R.string.checked_in_ongoing_message),
				launchIntent, Notification.PRIORITY_HIGH, true, true)
	}


}
