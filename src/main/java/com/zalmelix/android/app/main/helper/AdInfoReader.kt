package com.zalmelix.android.app.main.helper

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.zalmelix.android.service.base.AsdaServiceFactory

/**
 * Reads the Google advertising id off the main thread and hands it to the service, which sends it
 * with its requests.
 */
class AdInfoReader {

    fun readGoogleAdvertisementInformation(context: Context) {
        Thread {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                AsdaServiceFactory.get().setAdvertisingInformation(info.id, info.isLimitAdTrackingEnabled)
            } catch (e: Exception) {
                // No Play services or no id: requests go without advertising information.
                Log.w(TAG, "Advertising id not available: " + e.message)
            }
        }.start()
    }

    companion object {
        private const val TAG = "AdInfoReader"
    }
}
