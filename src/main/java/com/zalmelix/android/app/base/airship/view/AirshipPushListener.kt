/*
 * Handles Airship push events and reports each to the analytics Tracker and, through
 * PushNotificationCallbackWorker, as a DELIVERED or OPENED status with the current time. On
 * receipt it also broadcasts a check-in order change when the app is in the foreground and the
 * alert matches a known text. On open it launches either the URI under "^d" in the message actions
 * or the splash screen with the push extras. Companion helpers defer channel tag and named user
 * edits until Airship is ready.
 */
package com.zalmelix.android.app.base.airship.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.app.base.AirshipAutoPilot
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.main.view.SplashActivity
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.service.EventUtils
import com.zalmelix.android.utils.trackPushOpenedEvent
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage
import org.json.JSONObject

class AirshipPushListener : NotificationListener, PushListener {
    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        if (AsdaServiceSettingsConstants.debug) {
            Log.d(TAG, "Received background push message")
        }
    }

    override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
    }

    /**
     * Returns true on every path, telling Airship the open was handled here.
     */
    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
        var deepLinkingStarted = false
        val pushMessage: PushMessage = notificationInfo.message
        var destinationType: String? = null
        // The actions extra is a JSON object string; only its "^d" entry is read, and that value
        // is parsed as the URI to view.
        val actions: String? = pushMessage.pushBundle.getString("com.urbanairship.actions")

        if (actions != null) {
            // Try and start deep linking
            try {
                destinationType = JSONObject(actions).optString("^d", null)
                // Deep linking available?
                if (destinationType != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(destinationType)
                        // NEW_TASK is needed because the activity starts from the application
                        // context rather than an activity; CLEAR_TOP drops activities above an
                        // existing instance of the target.
                        addFlags((Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    }

                    UAirship.getApplicationContext().startActivity(intent)
                    // Set only once the deep link is started; a payload without "^d" leaves it
                    // false, so the home screen opens instead.
                    deepLinkingStarted = true
                }
            } catch (e: Exception) {
                // Malformed JSON or no activity for the URI ends up here. deepLinkingStarted stays
                // false, so the splash screen opens below, but destinationType keeps any value
                // already read.
                Log.d(TAG, "deep link failed", e)
            }
        }

        // Otherwise return home
        if (!deepLinkingStarted) {
            val intent: Intent = Intent(Intent.ACTION_MAIN).apply {
                setClass(UAirship.getApplicationContext(), SplashActivity::class.java)
                addFlags((Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                putExtras(pushMessage.pushBundle)
                val messageId = pushMessage.richPushMessageId
                // Only messages with a rich push id get the inbox extras. For those, the inbox
                // notification is cancelled while the intent is still being built, before
                // startActivity.
                if (!TextUtils.isEmpty(messageId)) {
                    putExtra(EXTRA_MESSAGE_ID, messageId)
                    putExtra(EXTRA_NAVIGATE_ITEM, INBOX_ITEM)

                    //Dismiss the undismissed Inbox Notification
                    dismissInboxNotification()
                }
            }

            UAirship.getApplicationContext().startActivity(intent)
        }

        // track push opened event
        val event: AsdaEngineeringAnalyticsEvent = AsdaEngineeringAnalyticsEvent("messageTap")
        // Destination precedence is the deep link value if one was read, else the bundle's
        // push_notification_type when that key exists, else "home". For example, no actions and a
        // push_notification_type of "offers" gives "offers"; neither gives "home".
        if (destinationType != null) {
            event.putString("messageDestination", destinationType)
        } else {
            var destination: String? = "home"
            if (pushMessage.pushBundle.containsKey("push_notification_type")) {
                destination = pushMessage.pushBundle.getString("push_notification_type")
            }
            event.putString("messageDestination", destination)
        }
        PushNotificationCallbackWorker.execute(
            UAirship.getApplicationContext(),
            notificationInfo.message, System.currentTimeMillis(), AirshipAutoPilot.PUSH_OPENED
        )
        // messageId here holds the alert excerpt, not the push's message id.
        Tracker.get().trackEvent(
            event
                .putString("messageId", getAlertExcerpt(pushMessage))
                .putString("messageType", "push notification")
        )
        trackPushOpenedEvent(pushMessage)

        return true
    }

    override fun onNotificationForegroundAction(
        notificationInfo: NotificationInfo,
        notificationActionButtonInfo: NotificationActionButtonInfo
    ): Boolean {
        return false
    }

    override fun onNotificationBackgroundAction(
        notificationInfo: NotificationInfo,
        notificationActionButtonInfo: NotificationActionButtonInfo
    ) {
    }

    override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {
        // Delivery is reported for every received push, whether or not a notification was posted,
        // since notificationPosted is not consulted.
        PushNotificationCallbackWorker.execute(
            UAirship.getApplicationContext(),
            message, System.currentTimeMillis(), AirshipAutoPilot.PUSH_DELIVERED
        )
        if (AsdaServiceSettingsConstants.debug) {
            Log.d(TAG, "Received push message")
        }
        // The Tracker call is posted to the main looper, so it runs later on the main thread
        // rather than inside this callback.
        Handler(Looper.getMainLooper()).post {
            Tracker.get()
                .trackEvent(AsdaAnalyticsEvent("pushNotificationId").putString("notificationId", getAlertExcerpt(message)))
        }

        // update the order state broadcast initiating
        val app = AsdaApplication.getInstance()!!
        // Only in the foreground: the alert is compared with the check-in notification text
        // ignoring case, and a match broadcasts OnCheckinOrderStateChanged. A push with no alert
        // never matches.
        if (app.isAppInForeGround) {
            if (AsdaApplication.getInstance()?.getString(R.string.notification_text_for_checkin)
                    .equals(message.pushBundle.getString("com.urbanairship.push.ALERT"),true)) {
                EventUtils.broadcast(
                    AsdaApplication.getInstance(),
                    "OnCheckinOrderStateChanged"
                )
            }
        }
    }

    companion object {

        private const val TAG = "AirshipPushListener"
        const val INBOX_ITEM = "inbox_type"
        private const val INBOX_NOTIFICATION_ID = 9000000
        const val EXTRA_MESSAGE_ID = "message_id_arg"
        const val EXTRA_NAVIGATE_ITEM = "navigate_item_arg"

        /**
         * Tag to set when the customer has Milk in their cart.
         */
        const val TAG_HAVE_MILK_IN_CART = "have_milk_in_cart"

        /**
         * Tag to set when the customer have uploaded their credentials.
         */
        const val TAG_HAVE_CREDENTIALS = "have_credentials"

        /**
         * Tag to set when the customer has Marzipan in their cart.
         */
        const val TAG_HAVE_MARZIPAN_IN_CART = "have_marzipan_in_cart"

        /**
         * Tag to set when the customer has Vodka in their cart.
         */
        const val TAG_HAVE_VODKA_IN_CART = "have_vodka_in_cart"

        /**
         * UAirship.shared with a callback runs it once Airship is ready, so this can be called
         * before takeoff completes.
         */
        fun setUpNamedUserID(singleProfileID: String) {
            UAirship.shared { it.namedUser.id = singleProfileID }
        }

        fun resetNamedUserID() {
            UAirship.shared { it.namedUser.id = null }
        }

        /**
         * Internal method for setting a tag.
         * @param airship the Airship instance whose channel tags are edited
         * @param tag the tag to add or remove
         * @param present true to add the tag, false to remove it
         * @return true if the tag was applied
         */
        fun internalSetTag(airship: UAirship, tag: String?, present: Boolean): Boolean {
            try {
                val channel = airship.channel

                // A null tag returns false without touching the channel. Any Throwable from the
                // channel or editor is logged and also yields false. A true result says only that
                // the edit was applied, not that the tag set changed.
                if (tag != null) {
                    val tagEditor = channel.editTags()
                    if (present) {
                        tagEditor.addTag(tag)
                    } else {
                        tagEditor.removeTag(tag)
                    }
                    tagEditor.apply()
                    return true
                }
            } catch (t: Throwable) {
                Log.e(TAG, "Could not set UA tag", t)
            }
            return false
        }

        fun setTag(tag: String, present: Boolean) {
            // The boolean from internalSetTag is discarded, so callers cannot tell whether the
            // edit was applied.
            UAirship.shared { internalSetTag(it, tag, present) }
        }

        private fun getAlertExcerpt(message: PushMessage?): String {
            // Keeps at most the first 60 characters of the alert. A 75-character alert yields
            // characters 0 to 59, a 20-character alert is returned whole, and a null message or a
            // null or empty alert yields "unknown".
            if (message?.alert?.isNotEmpty() == true) {
                val maxAlertSize = 60
                return message.alert.substring(0, maxAlertSize.coerceAtMost(message.alert.length))
            }
            return "unknown"
        }

        fun dismissInboxNotification() {
            // Cancels by id only, with no tag, so nothing happens when no notification with
            // INBOX_NOTIFICATION_ID is showing.
            val context = AsdaApplication.getInstance()!!
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                INBOX_NOTIFICATION_ID
            )
        }
    }

}
