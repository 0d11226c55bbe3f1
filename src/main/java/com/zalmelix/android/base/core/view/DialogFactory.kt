package com.zalmelix.android.base.core.view

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.interfaces.ITracker

/**
 * Makes the app's alert and progress dialogs. Dialogs are returned unshown. An alert made for a
 * screen (a screen name is given) is reported to the tracker as an overlay when it is shown.
 */
object DialogFactory {

    private var tracker: ITracker? = null

    @JvmStatic
    fun initTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    @JvmStatic
    fun createAlertDialog(message: String?, context: Context?, screenName: String?): AlertDialog =
        createAlertDialog(null, message, null, null, null, null, context, screenName)

    @JvmStatic
    fun createAlertDialog(title: String?, message: String?, context: Context?, screenName: String?): AlertDialog =
        createAlertDialog(title, message, null, null, null, null, context, screenName)

    @JvmStatic
    fun createAlertDialog(
        message: String?, positive: String?, positiveListener: DialogInterface.OnClickListener?,
        negative: String?, context: Context?, screenName: String?
    ): AlertDialog = createAlertDialog(null, message, positive, positiveListener, negative, null, context, screenName)

    @JvmStatic
    fun createAlertDialog(
        title: CharSequence?, message: String?, positive: String?, positiveListener: DialogInterface.OnClickListener?,
        negative: String?, context: Context?, screenName: String?
    ): AlertDialog = createAlertDialog(title, message, positive, positiveListener, negative, null, context, screenName)

    /** An alert whose OK button runs [positiveListener]. */
    @JvmStatic
    fun createAlertDialog(
        title: String?, message: String?, context: Context?, positiveListener: DialogInterface.OnClickListener?, screenName: String?
    ): AlertDialog = createAlertDialog(title, message, null, positiveListener, null, null, context, screenName)

    /**
     * An alert with up to two buttons. A button with an empty label is left out; with no button at
     * all the alert gets an OK button. Buttons without a listener just close the alert.
     */
    @JvmStatic
    fun createAlertDialog(
        title: CharSequence?, message: String?, positive: String?, positiveListener: DialogInterface.OnClickListener?,
        negative: String?, negativeListener: DialogInterface.OnClickListener?, context: Context?, screenName: String?
    ): AlertDialog {
        val builder = AlertDialog.Builder(context!!)
        if (!TextUtils.isEmpty(title)) builder.setTitle(title)
        builder.setMessage(message)
        val noButton = TextUtils.isEmpty(positive) && TextUtils.isEmpty(negative)
        if (!TextUtils.isEmpty(positive) || noButton) {
            builder.setPositiveButton(if (noButton) context.getString(android.R.string.ok) else positive,
                positiveListener ?: DismissListener)
        }
        if (!TextUtils.isEmpty(negative)) builder.setNegativeButton(negative, negativeListener ?: DismissListener)
        return track(builder.create(), title?.toString(), message, screenName)
    }

    /** An alert showing [layoutId] under the title [titleId], with one button. */
    @JvmStatic
    fun createAlertDialog(
        @LayoutRes layoutId: Int, @StringRes titleId: Int, positive: String?,
        positiveListener: DialogInterface.OnClickListener?, context: Context?
    ): AlertDialog =
        AlertDialog.Builder(context!!)
            .setTitle(titleId)
            .setView(layoutId)
            .setPositiveButton(positive, positiveListener ?: DismissListener)
            .create()

    /**
     * A dialog showing [layoutId], whose two buttons run the given listeners. [onViewCreated] gets
     * the inflated view before the dialog is returned, to fill it in.
     */
    @JvmStatic
    fun createCustomDialog(
        @LayoutRes layoutId: Int, @IdRes firstButtonId: Int, firstListener: View.OnClickListener?,
        @IdRes secondButtonId: Int, secondListener: View.OnClickListener?, context: Context?,
        onViewCreated: View.OnClickListener?
    ): Dialog {
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        val dialog = AlertDialog.Builder(context!!).setView(view).create()
        view.findViewById<View>(firstButtonId)?.setOnClickListener(firstListener)
        view.findViewById<View>(secondButtonId)?.setOnClickListener(secondListener)
        onViewCreated?.onClick(view)
        return dialog
    }

    /**
     * A progress dialog with [message]. Type 0 can be left with the back key; type 1 (a request that
     * changes something, e.g. placing an order) cannot.
     */
    @JvmStatic
    fun createDialog(type: Int, message: String?, context: Context?): ProgressDialog {
        val dialog = CustomProgressDialog.create(context)
        @Suppress("DEPRECATION")
        dialog.setMessage(message)
        dialog.setCancelable(type == 0)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        try {
            if (dialog != null && dialog.isShowing) dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window has gone with its activity
        }
    }

    private fun track(dialog: AlertDialog, title: String?, message: String?, screenName: String?): AlertDialog {
        if (screenName != null) {
            dialog.setOnShowListener { tracker?.trackEvent(OverlayEvent(title, message, screenName)) }
        }
        return dialog
    }

    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
