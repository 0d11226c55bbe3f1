/*
 * Declares a single hook that sets up Flipper from a Context.
 */
package com.zalmelix.android.app.main

import android.content.Context

interface FlipperInitializer {
    fun initFlipper(context: Context)
}
