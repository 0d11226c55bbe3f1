/*
 * Shows a dialog fragment only when the context is an Activity that is neither destroyed nor
 * finishing; in every other case the call does nothing.
 */
@file:JvmName("AsdaSDRSViewKt")

package com.zalmelix.android.designlibrary.view.sdrs

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

internal fun DialogFragment.showDialogSafe(fragmentManager: FragmentManager, context: Context?, tag: String = "") {
    if (context != null && context is Activity) {
        val activity = context
        if (!activity.isDestroyed && !activity.isFinishing){
            show(fragmentManager, tag)
        }
    }
}
