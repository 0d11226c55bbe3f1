/*
 * Declares a single operation that sets something up from a Context.
 */
package com.zalmelix.android.app.main

import android.content.Context

interface StethoInitializer {
    fun initialize(context: Context)
}
