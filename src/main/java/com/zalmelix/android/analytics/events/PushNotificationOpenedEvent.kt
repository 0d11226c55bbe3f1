/*
 * Builds the event sent when a push notification is opened, carrying the channel, content,
 * notification channel, sanchaarId and campaign name. The companion keys are shared with callers
 * that read these fields. isPageView is stored as the string "false", not as a boolean.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class PushNotificationOpenedEvent(channel: String,
                                  content: String,
                                  notificationChannel: String,
                                  sanchaarId: String,
                                  campaignName:String) : AsdaAnalyticsEvent("Push Notification opened") {

  companion object {
    const val NOTIFICATION_CHANNEL_KEY = "notificationChannel"
    const val PUSH_CONTENT_KEY = "content"
    const val SANCHAAR_ID_KEY = "sanchaarId"
    const val CAMPAIGN_NAME_KEY = "campaignName"
  }

  /**
   * Apart from the event name, these writes match those in the received event.
   */
  init {
    putString("channel", channel)
    putString(PUSH_CONTENT_KEY, content)
    putString(NOTIFICATION_CHANNEL_KEY, notificationChannel)
    putString(SANCHAAR_ID_KEY, sanchaarId)
    putString(CAMPAIGN_NAME_KEY,campaignName)
    // Stored as the text "false" through putString, unlike events that use putBoolean for this
    // flag.
    putString("isPageView",false.toString())
  }
}
