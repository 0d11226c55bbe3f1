/*
 * Single call to initialize ad monetization again with a Context.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context

interface IAdMonetizationInitalizer {
    fun reInitialize(context: Context)
}
