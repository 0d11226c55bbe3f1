/*
 * Every createAlertDialog overload fills the arguments it lacks with null and forwards to the
 * eight-argument createAlertDialog in the view package, except the overload that takes a View,
 * which builds its own dialog here. The arguments are passed as title, message, positive text,
 * listener, negative text, one further null, context, then screen name.
 */
package com.zalmelix.android.base.core.view.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalmelix.android.base.core.view.DialogFactory as Impl

/**
 * Alert and progress dialogs with a title, a message (text or a view) and click listeners, made by
 * [com.zalmelix.android.base.core.view.DialogFactory].
 */
object DialogFactory {

    /**
     * A dialog with only a message; the title, buttons, listener and screen name are all passed on
     * as null.
     */
    @JvmStatic
    fun createAlertDialog(message: String?, context: Context?): AlertDialog =
        Impl.createAlertDialog(null, message, null, null, null, null, context, null)

    @JvmStatic
    fun createAlertDialog(title: String?, message: String?, context: Context?): AlertDialog =
        Impl.createAlertDialog(title, message, null, null, null, null, context, null)

    @JvmStatic
    fun createAlertDialog(
        title: String?, message: String?, context: Context?, listener: DialogInterface.OnClickListener?
    ): AlertDialog = Impl.createAlertDialog(title, message, null, listener, null, null, context, null)

    @JvmStatic
    fun createAlertDialog(
        title: String?, message: String?, context: Context?, listener: DialogInterface.OnClickListener?,
        screenName: String?
    ): AlertDialog = Impl.createAlertDialog(title, message, null, listener, null, null, context, screenName)

    /**
     * Here the caller names the button texts, and the title is null.
     */
    @JvmStatic
    fun createAlertDialog(
        message: String?, positive: String?, listener: DialogInterface.OnClickListener?, negative: String?,
        context: Context?
    ): AlertDialog = Impl.createAlertDialog(null, message, positive, listener, negative, null, context, null)

    @JvmStatic
    fun createAlertDialog(
        message: String?, positive: String?, listener: DialogInterface.OnClickListener?, negative: String?,
        context: Context?, screenName: String?
    ): AlertDialog = Impl.createAlertDialog(null, message, positive, listener, negative, null, context, screenName)

    /** An alert showing [view] in place of a message. */
    @JvmStatic
    fun createAlertDialog(
        view: View, positive: String?, listener: DialogInterface.OnClickListener?, negative: String?,
        context: Context?
    ): AlertDialog {
        // Unlike the forwarding overloads, a null context throws here instead of being passed on.
        val builder = AlertDialog.Builder(context!!).setView(view)
            .setPositiveButton(if (TextUtils.isEmpty(positive)) context.getString(android.R.string.ok) else positive, listener)
        // The negative button is added only for non-empty text and has no listener, so tapping it
        // just closes the dialog.
        if (!TextUtils.isEmpty(negative)) builder.setNegativeButton(negative, null)
        // The dialog is returned without being shown; the caller shows it.
        return builder.create()
    }

    @JvmStatic
    fun createDialog(type: Int, message: String?, context: Context?): ProgressDialog = Impl.createDialog(type, message, context)

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) = Impl.dismissDialog(dialog)
}
