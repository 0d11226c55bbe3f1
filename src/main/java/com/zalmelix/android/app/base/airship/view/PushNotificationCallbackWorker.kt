/*
 * Reports a push's delivery status back to the sanchaar service in the background. execute is the
 * entry point: it acts only when the push carries a sanchaarId and its channel can show
 * notifications. It packs the push ids, profile id, Airship channel id, received time and status
 * into WorkManager input data, then enqueues a one-time request that waits for a network
 * connection. doWork later rebuilds the request from that input data and sends it through the
 * feedback use case.
 */
package com.zalmelix.android.app.base.airship.view

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zalmelix.android.app.base.airship.data.PushFeedbackUseCase
import com.zalmelix.android.app.base.airship.data.SanchaarRepository
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.restapi.config.getData
import com.zalmelix.android.restapi.config.getSucceeded
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackRequest
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.constructPushFeedbackRequest
import com.zalmelix.android.utils.getChannelId
import com.zalmelix.android.utils.getValue
import com.zalmelix.android.utils.isValid
import com.zalmelix.android.utils.trackPushReceivedEvent
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import kotlinx.coroutines.Dispatchers

/**
 * This [CoroutineWorker] sends the push status of a notification to the sanchaar service.
 * @see [PushNotificationCallbackWorker.execute]
 */
@ExcludeFromGeneratedTestReport
class PushNotificationCallbackWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * A new use case is created for each worker instance, and it runs its request on the IO
     * dispatcher.
     */
    val feedbackUseCase: PushFeedbackUseCase = (PushFeedbackUseCase(SanchaarRepository(), dispatcher = Dispatchers.IO))

    /**
     * Worker that calls the sanchaar service's callback api.
     * @return [ListenableWorker.Result]
     * @see [ListenableWorker.Result]
     */
    override suspend fun doWork(): Result {
        // Any error thrown while building the request or making the call ends the work as failed.
        return try {
            val pushNotificationCallbackRequest: PushNotificationCallbackRequest = constructPushFeedbackRequest(inputData)
            val feedbackResponse = feedbackUseCase(pushNotificationCallbackRequest, 0L, 0)
            if (feedbackResponse.getSucceeded()) {
                feedbackResponse.getData().isValid()
            }
            // Success is returned whether or not the response succeeded, so WorkManager does not
            // run this request again.
            Result.success()
        } catch (exc: Throwable) {
            // Failure is final, because WorkManager does not retry a worker that returns
            // Result.failure().
            Result.failure()
        }
    }

    companion object {
        /**This function inits the [PushNotificationCallbackWorker] work with the work data required for making request.
         * @see [PushNotificationCallbackWorker.getWorkInputData]
         */
        fun execute(context: Context, pushMessage: PushMessage, receivedTime: Long, status: String) {
            // A push without a sanchaarId, or one on a disabled or missing channel, sends no
            // callback and is not tracked.
            if (pushMessage.getValue("sanchaarId").isNullOrBlank().not() && isNotificationChannelEnabled(context, getChannelId(pushMessage.getValue("notificationChannel")))
            ) {
                // The network constraint holds the work until a connection exists, so a push
                // received while offline is reported later.
                WorkManager.getInstance(context).enqueue(
                        OneTimeWorkRequest.Builder(PushNotificationCallbackWorker::class.java)
                                .setInputData(getWorkInputData(pushMessage, receivedTime, status))
                                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                                .build()
                )
                // The received event is tracked only for pushes whose callback was enqueued.
                trackPushReceivedEvent(pushMessage)
            }
        }

        private fun getWorkInputData(pushMessage: PushMessage, receivedTime: Long, status: String): Data {
            // Every value goes in as a String, so received_time is converted here; for example,
            // 1700000000000L becomes "1700000000000". The Airship channel id is stored under the
            // key notify_airship_message.
            return listOf(
                    "sanchaarId" to pushMessage.getValue("sanchaarId"),
                    "messageId" to pushMessage.getValue("messageId"),
                    "profileid" to Authentication.getInstance().getProfileId(),
                    "notify_airship_message" to UAirship.shared().channel.id,
                    "received_time" to receivedTime.toString(),
                    "push_status" to status
            ).fold(Data.Builder()) { builder, pair ->
                builder.put(pair.first, pair.second)
            }.build()
        }

        /**
         * On API 26 and later, a channel counts as enabled only if app notifications are on, the
         * channel exists and its importance isn't IMPORTANCE_NONE. Before API 26 there are no
         * channels, so only the app-level switch is checked.
         */
        private fun isNotificationChannelEnabled(context: Context, channelId: String?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A blank id can't name a channel, so it is treated as disabled.
                if (channelId.isNullOrBlank()) return false
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                if (notificationManager is NotificationManager) {
                    val channel = notificationManager.getNotificationChannel(channelId)
                    // A channel id that was never created has no channel, so it counts as
                    // disabled.
                    return NotificationManagerCompat.from(context).areNotificationsEnabled() && channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
                }
            } else {
                return NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
            // This is reached only when the system service isn't a NotificationManager.
            return false
        }
    }
}
