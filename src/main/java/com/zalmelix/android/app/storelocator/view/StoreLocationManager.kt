/*
 * Wraps LocationHelper for a caller that wants one answer: after onStarted, the callback gets a
 * coordinate or an error code. A temporary ProgressListener forwards the first fix or the timeout,
 * then detaches. When no lookup can start, a missing permission and disabled providers are told
 * apart.
 */
package com.zalmelix.android.app.storelocator.view

import android.content.Context
import android.content.Intent
import android.location.Location
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.model.LatLng
import com.zalmelix.android.R
import com.zalmelix.android.app.storelocator.LocationHelper
import com.zalmelix.android.app.storelocator.interfaces.ProgressListener

/**
 * Gets the user's location for a screen, asking the user to turn location on when it is off.
 */
class StoreLocationManager(context: Context) {

    private val mLocationHelper = LocationHelper(context)

    interface LocationCallback {
        fun onStarted()
        fun onFoundLocation(coordinates: LatLng?)
        fun onError(error: Int)
        fun onError(connectionResult: ConnectionResult)
    }

    fun requestLocationWithDialogs(context: Context, callback: LocationCallback) {
        mLocationHelper.setProgressListener(object : ProgressListener {
            override fun onLastLocationFound(location: Location) = found(location)
            override fun onLocationFound(location: Location) = found(location)
            override fun onLocationFixTimeout() {
                mLocationHelper.setProgressListener(null)
                callback.onError(ERROR_TIMEOUT)
            }

            private fun found(location: Location) {
                mLocationHelper.setProgressListener(null)
                callback.onFoundLocation(LatLng(location.latitude, location.longitude))
            }
        })
        callback.onStarted()
        // False means no location service, no permission, or no enabled provider other than
        // passive; the permission check below separates these cases.
        if (!mLocationHelper.findMyLocationSilent(LOCATION_TIMEOUT_MILLIS)) {
            mLocationHelper.setProgressListener(null)
            // With permission granted, the providers must be off, so the user is offered the
            // system location settings.
            if (mLocationHelper.hasLocationPermission()) {
                AlertDialog.Builder(context)
                    .setMessage(R.string.store_finder_dialog_find_location)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                // The error is reported at once, not when the dialog is answered; turning location
                // on does not retry the lookup.
                callback.onError(ERROR_LOCATION_OFF)
            } else {
                callback.onError(ERROR_NO_PERMISSION)
            }
        }
    }

    companion object {
        const val ERROR_NO_PERMISSION = 1
        const val ERROR_LOCATION_OFF = 2
        const val ERROR_TIMEOUT = 3
        private const val LOCATION_TIMEOUT_MILLIS = 10000L
    }
}
