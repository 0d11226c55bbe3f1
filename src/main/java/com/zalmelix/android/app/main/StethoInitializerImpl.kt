/*
 * Implements StethoInitializer with an empty initialize, so the context goes unused.
 */
package com.zalmelix.android.app.main

import android.content.Context

class StethoInitializerImpl : StethoInitializer {
    override fun initialize(context: Context) {
    }
}
