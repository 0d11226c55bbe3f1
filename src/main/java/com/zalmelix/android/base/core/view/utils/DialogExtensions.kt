/*
 * Shows and dismisses dialogs only while the owning Activity is still alive. Each check passes
 * only when the context is an Activity that is neither destroyed nor finishing. A null context, or
 * one that is not an Activity such as an application context, turns the call into a no-op, and the
 * dialog stays as it was.
 */
package com.zalmelix.android.base.core.view.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

inline fun Activity.executeIfSafe(block: () -> Unit) {
    if (!isDestroyed && !isFinishing)
        block()
}

inline fun Dialog.showIfSafe(context: Context?) {
    if (context == null || context !is Activity ||
        context.isDestroyed || context.isFinishing
    )
        return
    show()
}

inline fun Dialog.dismissIfSafe(context: Context?) {
    if (context == null || context !is Activity ||
        context.isDestroyed || context.isFinishing
    )
        return
    dismiss()
}

/**
 * This overload takes an Activity directly, so it skips the type and null checks.
 */
fun Dialog.showIfSafe(activity: Activity) {
    if (!activity.isDestroyed && !activity.isFinishing) show()
}

fun AlertDialog.Builder.showIfSafe(context: Context?) {
    if (context == null || context !is Activity ||
        context.isDestroyed || context.isFinishing
    )
        return
    show()
}

fun DialogFragment.showIfSafe(fragmentManager: FragmentManager, context: Context?, tag: String = "") {
    if (context == null || context !is Activity ||
        context.isDestroyed || context.isFinishing
    )
        return
    show(fragmentManager, tag)
}

fun DialogFragment.dismissIfSafe(context: Context?) {
    if (context == null || context !is Activity ||
        context.isDestroyed || context.isFinishing
    )
        return
    dismiss()
}
