/*
 * Helpers for Airship push messages. They choose a notification style from the message's style
 * JSON and load its big picture. They also check notification channels, build the feedback request
 * for a push and report received and opened events. Message fields are read from the push bundle,
 * and a missing key becomes an empty string rather than null. The feedback request is built from
 * WorkManager Data, not from the message, so whoever enqueues that work must put the expected keys
 * in it.
 */
package com.zalmelix.android.utils

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Data
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PushNotificationOpenedEvent
import com.zalmelix.android.analytics.events.PushNotificationReceivedEvent
import com.zalmelix.android.base.core.convertMillisToFormat
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.pushNotification.CallbackResponse
import com.zalmelix.android.restapi.service.data.pushNotification.Feedback
import com.zalmelix.android.restapi.service.data.pushNotification.Properties
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackBody
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackRequest
import com.zalmelix.android.restapi.service.data.pushNotification.Sanchaar
import com.urbanairship.push.PushMessage
import org.json.JSONObject

fun getAppNotificationStyle(context: Context, message: PushMessage): NotificationCompat.Style {
    val bigPictureIconUrl = message.getBigStyleIconUrl()
    // A big-picture style is used only when the style JSON names a picture URL; getBitmap may
    // still return null, and that null is passed to bigPicture.
    return if (bigPictureIconUrl.isNotBlank()) {
        NotificationCompat.BigPictureStyle()
            .setSummaryText(message.alert)
            .setBigContentTitle(message.title)
            .bigPicture(getBitmap(context, bigPictureIconUrl))
    } else {
        NotificationCompat.BigTextStyle()
            .setBigContentTitle(message.title)
            .bigText(message.alert)
    }
}

fun getBitmap(context: Context, url: String): Bitmap? {
    return if (url.isNotBlank()) {
        ImageLoader.get(
            context,
            ImageLoaderRequest.Builder()
                .path(url)
                .build()
        )
    } else {
        null
    }
}

fun PushMessage.getBigStyleIconUrl(): String {
    return justTryOrEmptyString {
        // With no style key the default is "", which makes the JSONObject constructor throw;
        // justTryOrEmptyString turns that, and any malformed JSON, into "".
        val style = pushBundle.getString("com.urbanairship.style", "")
        val jsonObject = JSONObject(style.orEmpty())

        val type = (jsonObject.optString("type").orEmpty())
        // Matching is case-sensitive because ignoreCase is false, so only the exact type
        // "big_picture" yields a URL.
        if (type.equals("big_picture", false)) {
            jsonObject
                .optString("big_picture")
                .orEmpty()
        } else {
            ""
        }
    }
}

fun justTryOrEmptyString(block: () -> String): String {
    return try {
        block.invoke()
    } catch (e: Exception) {
        ""
    }
}

fun PushMessage.getValue(key: String): String {
    return pushBundle.getString(key, "").orEmpty()
}

fun isChannelCreated(context: Context, channelId: String): Boolean {
    // notification channels only exist from API 26
    return if (Build.VERSION.SDK_INT >= 26) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // A null system service or an unknown id both give false, while below API 26 the channel
        // is treated as present.
        notificationManager?.getNotificationChannel(channelId) != null
    } else {
        true
    }
}

fun CallbackResponse?.isValid(): Boolean {
    if (this == null) {
        return false
    }

    // A non-null errors list rejects the response only when it has entries; an empty list still
    // passes on to the sanchaarId check.
    errors?.let {
        if (!errors?.isEmpty().orFalse()) {
            return false
        }
    }

    val sanchaarId = this.data?.sanchaar?.feedback?.sanchaarId
    return !sanchaarId.isNullOrBlank()
}

/**
 * Each missing key becomes "", so a request is always produced; the values are nested as
 * Properties inside Feedback, then Sanchaar, then the body, then the request.
 */
fun constructPushFeedbackRequest(inputData: Data): PushNotificationCallbackRequest {
    val properties = Properties(
        channelId = inputData.getString("notify_airship_message").orEmpty(),
        profileId = inputData.getString("profileid").orEmpty(),
        messageId = inputData.getString("messageId").orEmpty()
    )

    val feedback = Feedback(
        properties = properties,
        status = inputData.getString("push_status").orEmpty(),
        receivedAt = getPushReceivedTime(inputData.getString("received_time")),
        sanchaarId = inputData.getString("sanchaarId").orEmpty()
    )

    val sanchaar = Sanchaar(feedback = feedback)
    val data = PushNotificationCallbackBody(sanchaar)
    return PushNotificationCallbackRequest(data)
}

fun getPushReceivedTime(timeInString: String?): String {
    // Null input, a non-numeric string or a failing format all give ""; otherwise the text is
    // parsed as epoch milliseconds before formatting.
    return timeInString?.let {
        justTryOrEmptyString {
            it.toLong().convertMillisToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        }
    }.orEmpty()
}

fun getChannelId(channelId: String): String {
    return channelId.ifBlank { "notify_airship_message" }
}

/**
 * Received and opened tracking send the same fields and differ only in the event class; a blank
 * notificationChannel falls back through getChannelId.
 */
fun trackPushReceivedEvent(message: PushMessage) {
    Tracker.get().trackEvent(
        PushNotificationReceivedEvent(
            channel = "PushNotification",
            content = message.alert.orEmpty(),
            notificationChannel = getChannelId(message.getValue("notificationChannel")),
            sanchaarId = message.getValue("sanchaarId"),
            campaignName = message.getValue("campaignName")
        )
    )
}

fun trackPushOpenedEvent(message: PushMessage) {
    Tracker.get().trackEvent(
        PushNotificationOpenedEvent(
            channel = "PushNotification",
            content = message.alert.orEmpty(),
            notificationChannel = getChannelId(message.getValue("notificationChannel")),
            sanchaarId = message.getValue("sanchaarId"),
            campaignName = message.getValue("campaignName")
        )
    )
}

const val ASDA_NOTIFICATION_TAG = "asda_notification"
