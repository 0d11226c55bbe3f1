/*
 * Reacts to the check-in SDK's arrival broadcast by posting a notification that opens the app's
 * activity and by calling startUpdateDbService with 100. The notification is posted for either
 * value of hasArrived, which is only logged.
 */
package com.zalmelix.android.lastmile.broadcastreceivers

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.zalmelix.android.lastmile.R
import com.zalmelix.android.lastmile.USGRLastMileCheckinManager
import com.zalmelix.android.lastmile.startUpdateDbService
import com.zalmelix.android.lastmile.view.LastMileNotificationFactory
import com.miroro.checkinsdk.status.HasArrivedBroadcastReceiver

private const val TAG = "LMCustomerHasArrivedBR"

class LMCustomerHasArrivedBR : HasArrivedBroadcastReceiver() {

    override fun onHasArrivedReceived(hasArrived: Boolean) {
        Log.e(TAG, "Customer has Arrived $hasArrived")
        showCustomeHasArrivedNotification()
        updateOrderStateLocally()
    }

    private fun updateOrderStateLocally() {
        startUpdateDbService(100 , context)
    }

    private fun showCustomeHasArrivedNotification() {

        val notificationIntent = Intent()
        // Without a configured pendingIntentActivityName, the intent falls back to the fixed
        // activity class. FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it is already on top
        // instead of stacking another.
        notificationIntent.setClassName(
            context,
            USGRLastMileCheckinManager.pendingIntentActivityName
                ?: "com.zalmelix.android.app.main.AsdaActivity"
        ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added only there. Request code 0 with FLAG_UPDATE_CURRENT reuses the same
        // PendingIntent across arrivals.
        val pendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ) else PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        val lastMileNotification = LastMileNotificationFactory.createCustomerHasArrivedNotification(
            context,
            context.getString(R.string.customer_arrived_message),
            pendingIntent
        )

        // The fixed id 102 means a repeat arrival replaces the earlier notification rather than
        // adding another.
        NotificationManagerCompat.from(context).notify(
            102,
            lastMileNotification
        )

    }
}
