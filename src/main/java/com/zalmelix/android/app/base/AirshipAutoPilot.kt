/*
 * Configures and starts Airship for the app: the SDK calls createAirshipConfigOptions to pick
 * credentials, then calls onAirshipReady once takeoff finishes. onAirshipReady registers one
 * AirshipPushListener and installs NotificationProvider. It turns push on only when the stored
 * preference allows it. It then syncs the message center tag with the stored availability flag,
 * fetching the inbox when the tag is set.
 */
package com.zalmelix.android.app.base

import android.content.Context
import android.os.Build
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.app.base.airship.view.AirshipPushListener
import com.zalmelix.android.app.base.airship.view.NotificationProvider
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.NotificationUtils
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.messagecenter.MessageCenter

class AirshipAutoPilot : Autopilot() {

    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
        // devBuild drives two choices. inProduction is its negation, so a dev build makes Airship
        // use the development key and secret. The FCM sender id is picked directly from the same
        // flag. Both key pairs are always set.
        val devBuild = Utils.isDevBuild()
        return AirshipConfigOptions.Builder()
            .setInProduction(!devBuild)
            .setDevelopmentAppKey(context.getString(R.string.airship_key_dev))
            .setDevelopmentAppSecret(context.getString(R.string.airship_secret_dev))
            .setProductionAppKey(context.getString(R.string.airship_key_prod))
            .setProductionAppSecret(context.getString(R.string.airship_secret_prod))
            .setFcmSenderId(context.getString(if (devBuild) R.string.fcm_sender_id_dev else R.string.fcm_sender_id_prod))
            .build()
    }

    override fun onAirshipReady(airship: UAirship) {
        if (AsdaServiceSettingsConstants.debug) {
            Log.d(TAG, "Channel ID is ${airship.channel.id}")
        }

        // One instance serves as both push listener and notification listener, so receipt and open
        // callbacks for a message reach the same object.
        val airshipPushListener = AirshipPushListener()
        airship.pushManager.addPushListener(airshipPushListener)
        airship.pushManager.setNotificationListener(airshipPushListener)

        airship.pushManager.notificationProvider =
            NotificationProvider(UAirship.getApplicationContext(),
                createAirshipConfigOptions(UAirship.getApplicationContext()))

        // When the stored preference is off, this block is skipped and push stays as Airship
        // already holds it; nothing here turns push off.
        if (SharedPreferencesUtil.isPushEnabled(UAirship.getApplicationContext())) {
            try {
                airship.pushManager.setPushEnabled(true)
                airship.pushManager.userNotificationsEnabled = true
                // Notification channels exist only from API 26, so older devices skip channel
                // setup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationUtils.setNotificationChannel(UAirship.getApplicationContext(),
                        CHANNEL_ID,
                        UAirship.getApplicationContext().getString(R.string.airship_channel_name)
                    )
                }
            } catch (e: Exception) {
            }
        }

        val canReceive = SharedPreferencesUtil.isMessageCenterAvailable(UAirship.getApplicationContext())
        // internalSetTag adds the tag when canReceive is true and removes it otherwise. It returns
        // true whenever the edit was applied without throwing, so the fetch below runs on every
        // ready callback in which canReceive is true.
        val updated =
            AirshipPushListener.internalSetTag(airship, TAG_MESSAGE_CENTER, canReceive)
        if (canReceive && updated) {
            // fetch messages when the message center is available and the tag was updated
            MessageCenter.shared().inbox.fetchMessages()
        }
    }

    companion object {
        const val TAG = "AirshipAutoPilot"

        const val TAG_MESSAGE_CENTER = "msg_center"

        const val CHANNEL_ID = "notify_airship_message"

        const val STYLE_TYPE = "type"
        const val BIG_PICTURE = "big_picture"

        const val NOTIFICATION_CHANNEL = "notificationChannel"
        const val SANCHAAR_ID = "sanchaarId"
        const val RECEIVED_TIME = "received_time"
        const val MESSAGE_ID = "messageId"
        const val CAMPAIGN_NAME = "campaignName"
        const val PUSH_STATUS = "push_status"
        /**
         * PUSH_OPENED and PUSH_DELIVERED are the status values AirshipPushListener passes to
         * PushNotificationCallbackWorker on open and on receipt.
         */
        const val PUSH_OPENED = "OPENED"
        const val PUSH_DELIVERED = "DELIVERED"
        const val LARGE_ICON = "largeIcon"
    }
}
