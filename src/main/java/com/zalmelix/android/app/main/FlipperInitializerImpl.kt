/*
 * Implements the Flipper hook with an empty body, so calling it has no effect.
 */
package com.zalmelix.android.app.main

import android.content.Context

class FlipperInitializerImpl: FlipperInitializer {
    override fun initFlipper(context: Context) {
        //no-op
    }
}
