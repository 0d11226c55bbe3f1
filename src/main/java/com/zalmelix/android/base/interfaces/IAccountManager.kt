/*
 * Opens settings; the tracking key defaults to null, so callers may omit it.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import android.view.View

interface IAccountManager {
    fun navigateToSettings(context: Context, view: View, locationKeyForTracking: String? = null)
}
