package com.zalmelix.android.app.base

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.main.view.SplashActivity
import com.zalmelix.android.service.EventUtils
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage
import com.urbanairship.push.RegistrationListener
import org.json.JSONObject

/**
 * UA PushListener.
 */
class AirshipPushListener : NotificationListener, PushListener, RegistrationListener {


    /**
     * Called when a push notification has been received.
     *
     * @param message The received [PushMessage].
     * @param notificationPosted `true` if an Android notification was posted to the notification
     * tray for this push. Otherwise, `false`.
     */
    override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {
        // post a message on a handler to delay it
        Handler().post {
            // Runs on a later turn of the handler's looper rather than inside the callback, so the
            // event is sent only after this method returns.
            Tracker.get().trackEvent(AsdaAnalyticsEvent("pushNotificationId")
                    .putString("notificationId",
                            getAlertExcerpt(message)))
        }
        // Throws if the application instance is null, because the null-safe call yields null and
        // the !! then fails.
        if (AsdaApplication.getInstance()?.isAppInForeGround()!!) {
            // The comparison ignores case; only an alert equal to the check-in text triggers the
            // broadcast.
            if (AsdaApplication.getInstance()?.getString(R.string.notification_text_for_checkin).equals(
                            message.pushBundle.getString("com.urbanairship.push.ALERT"), true)) {
                EventUtils.broadcast(AsdaApplication.getInstance(), "OnCheckinOrderStateChanged")
            }
        }
    }

    /**
     * Called when a push notification is posted in the Android notification tray.
     *
     * @param notificationInfo The [NotificationInfo] for the posted notification.
     */
    override fun onNotificationPosted(notificationInfo: NotificationInfo) {}

    /**
     * Called when a push notification is opened. If the notification message includes a deep
     * link or URL action, we use the action links to decide where to take the user; otherwise
     * we send them to the app home page.
     *
     * @param notificationInfo The [NotificationInfo] for the posted notification.
     * @return `true` if the notification was consumed and should not show the default
     * app activity, otherwise `false`.
     */
    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
        val push = notificationInfo.message
        val pushBundle = push.pushBundle
        var deepLinkUri: String? = null
        var isHandled = false
        // Airship actions arrive as a JSON string; "^d" carries a deep link and "^u" a URL.
        val deepLink = pushBundle.getString("com.urbanairship.actions")
        if (deepLink != null) {
            try {
                val json = JSONObject(deepLink)
                // Check the deep link section
                deepLinkUri = json.optString("^d", null)
                // A deep link opens its own activity, so the fallback launch below is skipped.
                if (deepLinkUri != null) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(deepLinkUri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    UAirship.getApplicationContext().startActivity(intent)
                    isHandled = true

                    // Check the URL section
                } else if (json.optString("^u", null) != null) {
                    isHandled = true
                }
            } catch (e: Exception) {
                // Bad JSON or a failed activity start is logged and left unhandled, so the app
                // launch below still runs.
                Log.d(TAG, "deep link failed", e)
            }

        }

        // Runs when there is no action payload, when neither key is present, or when parsing
        // failed.
        if (!isHandled) {
            // Fall back to launching app.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setClass(UAirship.getApplicationContext(), SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Copies the full push bundle so the splash screen can read the payload.
            intent.putExtras(push.pushBundle)
            val messageId = push.richPushMessageId
            if (!TextUtils.isEmpty(messageId)) {
                // this message was a rich push message. Set the extras to show the message in the inbox
                intent.putExtra(EXTRA_MESSAGE_ID, messageId)
                intent.putExtra(EXTRA_NAVIGATE_ITEM, INBOX_ITEM)
                // Clears the inbox notification because the user is taken to the inbox message.
                dismissInboxNotification()
            }
            UAirship.getApplicationContext().startActivity(intent)
        }
        // Analytics
        val logEvent = AsdaEngineeringAnalyticsEvent("messageTap")
        // When a deep link was found its URI is logged, even if starting the activity failed;
        // otherwise the push type is logged, or "home" when no type is present.
        if (deepLinkUri != null) {
            logEvent.putString("messageDestination", deepLinkUri)
        } else {
            val destinationName = if (push.pushBundle.containsKey("push_notification_type")) push.pushBundle.getString("push_notification_type") else "home"
            logEvent.putString("messageDestination", destinationName)
        }
        val messageId = getAlertExcerpt(push)
        logEvent.putString("messageId", messageId)
        logEvent.putString("messageType", "push notification")
        Tracker.get().trackEvent(logEvent);
        // Always reports the notification as consumed, so Airship never starts its default
        // activity as well.
        return true
    }


    /**
     * Called when a notification action button is tapped and the action should run in the foreground.
     *
     * @param notificationInfo The [NotificationInfo] for the notification.
     * @param notificationActionButtonInfo The notification action button information.
     * @return Always `false`.
     */
    override fun onNotificationForegroundAction(notificationInfo: NotificationInfo, notificationActionButtonInfo: NotificationActionButtonInfo): Boolean {
        // Returns false so that Airship handles foreground button actions itself.
        return false
    }

    /**
     * Called when a notification action button is tapped and the action should run in the background.
     *
     * @param notificationInfo The [NotificationInfo] for the notification.
     * @param notificationActionButtonInfo The notification action button information.
     */
    override fun onNotificationBackgroundAction(notificationInfo: NotificationInfo, notificationActionButtonInfo: NotificationActionButtonInfo) {}

    /**
     * Called when a push notification is dismissed.
     *
     * @param notificationInfo The [NotificationInfo] for the dismissed notification.
     */
    override fun onNotificationDismissed(notificationInfo: NotificationInfo) {}

    override fun onPushTokenUpdated(token: String) {
    }

    override fun onChannelCreated(channelId: String) {
    }

    override fun onChannelUpdated(channelId: String) {
    }

    companion object {
        private var TAG = AirshipPushListener::class.java.simpleName
        const val EXTRA_MESSAGE_ID = "message_id_arg"
        const val EXTRA_NAVIGATE_ITEM = "navigate_item_arg"
        const val INBOX_ITEM = "inbox_type"
        /**
         * These constants are tag names for setTag; the tags are public, so they must not identify
         * the user.
         */
        const val TAG_HAVE_MARZIPAN_IN_CART = "have_marzipan_in_cart"
        const val TAG_HAVE_VODKA_IN_CART = "have_vodka_in_cart"
        const val TAG_HAVE_MILK_IN_CART = "have_milk_in_cart"
        const val TAG_HAVE_CREDENTIALS = "have_credentials"
        /**
         * Fixed ID of the inbox notification, cancelled by dismissInboxNotification.
         */
        private const val INBOX_NOTIFICATION_ID = 9000000

        /**
         * Cuts the alert to at most 60 characters, so a 100-character alert gives its first 60. A
         * null message or an empty alert gives "unknown".
         */
        fun getAlertExcerpt(message: PushMessage?): String {
            if (null != message) {
                val alert = message.alert
                if (!TextUtils.isEmpty(alert)) {
                    return alert.substring(0, if (alert.length > 60) 60 else alert.length)
                }
            }
            return "unknown"
        }

        fun setUpNamedUserID(singleProfileID: String) {
            // Runs once Airship is ready, so the ID may be set after this call returns.
            UAirship.shared { airship -> airship.namedUser.id = singleProfileID }
        }

        /**
         * Sets a tag with a present state once UAirship is ready.
         * <br></br>
         * **Note** tags are public and should not be used for identifying or disambiguating
         * the user or their device.
         *
         * @param tag The tag to be set.
         * @param present If `true` the tag will be added, `false` it will be removed.
         */
        fun setTag(tag: String, present: Boolean) {
            // The result of internalSetTag is dropped here, so callers can't tell whether the tag
            // was applied.
            UAirship.shared { airship -> internalSetTag(airship, tag, present) }
        }

        /**
         * Sets a tag with a present state on the given airship instance.
         * <br></br>
         * **Note** tags are public and should not be used for identifying or disambiguating
         * the user or their device.
         *
         * @param uAirship The airship instance.
         * @param tag The tag to be set.
         * @param present If `true` the tag will be added, `false` it will be removed.
         * @return `true` if the tag change was applied.
         */
        fun internalSetTag(uAirship: UAirship, tag: String?, present: Boolean): Boolean {
            return try {
                val manager = uAirship.pushManager
                // A null tag, manager or editor leaves the tags unchanged and returns false.
                if (tag != null && manager != null) {
                    val editor = manager.editTags()
                    if (editor != null) {
                        if (present) {
                            editor.addTag(tag)
                        } else {
                            editor.removeTag(tag)
                        }
                        // Nothing is applied until apply is called, so the add or remove takes
                        // effect only here.
                        editor.apply()
                        return true
                    }
                }
                false
            } catch (e: Throwable) {
                Log.e(TAG, "Could not set UA tag", e)
                false
            }
        }

        fun dismissInboxNotification() {
            // Throws if the application instance is null.
            val notificationManager = AsdaApplication.getInstance()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(INBOX_NOTIFICATION_ID)
        }

    }


}
