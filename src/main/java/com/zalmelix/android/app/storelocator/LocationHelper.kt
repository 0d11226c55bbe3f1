/*
 * Looks up the device location once per call and reports it on the main thread to one replaceable
 * ProgressListener. A call first clears any earlier lookup. It then either posts the newest last
 * known fix, or registers one listener per enabled provider plus a timeout. The first fix or the
 * timeout cancels all of them through clearAllPendingLocationRequests. The pending listeners and
 * the timeout are shared state, touched on the main thread because updates are delivered on the
 * main looper.
 */
package com.zalmelix.android.app.storelocator

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.zalmelix.android.app.storelocator.interfaces.ProgressListener

/**
 * Finds the device location through the platform location providers and reports it to the
 * [ProgressListener].
 */
class LocationHelper(context: Context) {

    private val mContext: Context = context.applicationContext ?: context
    private val mHandler = Handler(Looper.getMainLooper())
    private val mPendingListeners = mutableListOf<LocationListener>()
    private var mTimeout: Runnable? = null
    private var mProgressListener: ProgressListener? = null

    fun setProgressListener(listener: ProgressListener?) {
        mProgressListener = listener
    }

    fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Looks for the location without asking the user anything. Returns false when the permission
     * is missing or every provider is off; otherwise the listener hears of the last known location,
     * or of a fresh fix, or of a timeout after [timeoutMillis].
     */
    @SuppressLint("MissingPermission")
    fun findMyLocationSilent(timeoutMillis: Long): Boolean {
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        if (!hasLocationPermission()) return false
        // The passive provider only reports fixes that others request, so it is not counted as an
        // enabled source.
        val providers = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) return false
        clearAllPendingLocationRequests()

        // The newest of the providers' cached fixes wins; when there is one, no updates are
        // requested.
        val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            // It is posted rather than called, so the listener hears of it after this method has
            // returned true.
            mHandler.post { mProgressListener?.onLastLocationFound(lastKnown) }
            return true
        }
        for (provider in providers) {
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The first fix from any provider cancels every provider's listener and the
                    // timeout, so the listener is told once.
                    clearAllPendingLocationRequests()
                    mProgressListener?.onLocationFound(location)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            mPendingListeners.add(listener)
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        }
        val timeout = Runnable {
            clearAllPendingLocationRequests()
            mProgressListener?.onLocationFixTimeout()
        }
        mTimeout = timeout
        // Unless a fix comes first, the timeout clears the requests and reports
        // onLocationFixTimeout.
        mHandler.postDelayed(timeout, timeoutMillis)
        return true
    }

    /**
     * With nothing pending it does nothing; a listener set with setProgressListener stays set.
     */
    fun clearAllPendingLocationRequests() {
        mTimeout?.let { mHandler.removeCallbacks(it) }
        mTimeout = null
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        mPendingListeners.forEach { manager?.removeUpdates(it) }
        mPendingListeners.clear()
    }
}
