package com.zalmelix.android.app.main.helper.view

import android.content.ComponentCallbacks2
import android.content.res.Configuration

/**
 * Memory callbacks of the application: low memory and every trim level free memory the same way.
 */
abstract class AppComponentCallBack : ComponentCallbacks2 {

    abstract fun freeMemory()

    override fun onTrimMemory(level: Int) {
        freeMemory()
    }

    override fun onLowMemory() {
        freeMemory()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }
}
