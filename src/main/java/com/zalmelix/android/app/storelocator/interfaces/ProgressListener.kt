/*
 * Receives location progress: a last known fix, a fresh fix, or a fix timeout.
 */
package com.zalmelix.android.app.storelocator.interfaces

import android.location.Location

interface ProgressListener {

    fun onLastLocationFound(location: Location)

    fun onLocationFound(location: Location)

    fun onLocationFixTimeout()

}
