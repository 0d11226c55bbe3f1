/*
 * Every displayErrorDialog overload builds its alert through the view package's DialogFactory,
 * shows it with showIfSafe and returns it, or returns null without showing anything when the
 * context is null. The spam-safe overload shares state across calls in shownMessage and
 * shownDialog so one error text is not stacked twice. displayCustomDialog inflates a layout and
 * wires its view ids to click listeners, and throws on a null context instead.
 */
package com.zalmelix.android.base.core.view.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import java.lang.ref.WeakReference
import com.zalmelix.android.base.core.ErrorMessageHandler
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.utils.showIfSafe

/**
 * Shows error alerts (an OK button, reported for the screen) and custom dialogs. The dialog is shown
 * and returned.
 */
object DialogHelper {

    /** The message of the spam-safe alert on screen, so the same error is not stacked. */
    private var shownMessage: String? = null

    /** The spam-safe alert carrying [shownMessage], held weakly. */
    private var shownDialog: WeakReference<Dialog>? = null

    /**
     * The string resource is resolved only after the null check, because resolving it needs the
     * context.
     */
    @JvmStatic
    fun displayErrorDialog(@StringRes messageId: Int, context: Context?, screenName: String?): Dialog? =
        context?.let { displayErrorDialog(null, it.getString(messageId), it, null, screenName) }

    @JvmStatic
    fun displayErrorDialog(message: String?, context: Context?, screenName: String?): Dialog? =
        displayErrorDialog(null, message, context, null, screenName)

    /**
     * The OK button runs the listener; this overload has no spam check and no dismiss listener.
     */
    @JvmStatic
    fun displayErrorDialog(
        @StringRes messageId: Int, context: Context?, listener: DialogInterface.OnClickListener?, screenName: String?
    ): Dialog? {
        context ?: return null
        val dialog = DialogFactory.createAlertDialog(
            null, context.getString(messageId), context.getString(android.R.string.ok), listener, null, null,
            context, screenName
        )
        dialog.showIfSafe(context)
        return dialog
    }

    @JvmStatic
    fun displayErrorDialog(title: String?, message: String?, context: Context?, screenName: String?): Dialog? =
        displayErrorDialog(title, message, context, null, screenName)

    /** The message for [errorCode] (see [ErrorMessageHandler]) when [message] is empty. */
    @JvmStatic
    fun displayErrorDialog(message: String?, errorCode: Int?, context: Context?, screenName: String?): Dialog? =
        displayErrorDialog(message, errorCode, context, false, null, screenName)

    /**
     * The title and message go to the factory as given, with no fallback for an empty message.
     */
    @JvmStatic
    fun displayErrorDialog(
        title: String?, message: String?, context: Context?, onDismissListener: DialogInterface.OnDismissListener?,
        screenName: String?
    ): Dialog? {
        context ?: return null
        val dialog = DialogFactory.createAlertDialog(title, message, context, screenName)
        // The caller's listener replaces any dismiss listener the factory set, and null clears it.
        dialog.setOnDismissListener(onDismissListener)
        dialog.showIfSafe(context)
        return dialog
    }

    /**
     * With [spamSafe], an alert with the same message as one on screen is not shown again.
     */
    @JvmStatic
    fun displayErrorDialog(
        message: String?, errorCode: Int?, context: Context?, spamSafe: Boolean,
        onDismissListener: DialogInterface.OnDismissListener?, screenName: String?
    ): Dialog? {
        context ?: return null
        // An empty message is replaced by the text for the error code, with -1 standing in for a
        // null code.
        val text = if (TextUtils.isEmpty(message)) {
            ErrorMessageHandler.getErrorMessage(context, null, -1, errorCode ?: -1)
        } else message!!
        // A repeat is skipped only while the earlier alert's window is still attached; once it is
        // detached or garbage collected, the same text shows again.
        if (spamSafe && text == shownMessage && shownDialog?.get()?.window?.decorView?.parent != null) return null
        val dialog = DialogFactory.createAlertDialog(null, text, context, screenName)
        // shownMessage is cleared only if it still holds this text, so dismissing an older alert
        // does not reset the record of a newer, different one.
        dialog.setOnDismissListener {
            if (shownMessage == text) shownMessage = null
            onDismissListener?.onDismiss(it)
        }
        dialog.showIfSafe(context)
        // The text is recorded only when the dialog is actually showing after showIfSafe, so an
        // alert that was not shown cannot block later ones.
        if (spamSafe && dialog.isShowing) {
            shownMessage = text
            shownDialog = WeakReference(dialog)
        }
        return dialog
    }

    /**
     * Shows [layoutId] in a dialog; each key of [clickListeners] is a view id in the layout and its
     * value handles that view's clicks.
     */
    @JvmStatic
    fun displayCustomDialog(
        @LayoutRes layoutId: Int, clickListeners: Map<Int, View.OnClickListener>?,
        dismissListener: DialogInterface.OnDismissListener?, cancelable: Boolean, context: Context?
    ): Dialog {
        // A null context throws here, unlike the error overloads, which return null.
        context!!
        // Inflating with a null parent drops the layout's root layout parameters.
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        val dialog = AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create()
        // Ids not found in the layout are skipped silently.
        clickListeners?.forEach { (id, listener) -> view.findViewById<View>(id)?.setOnClickListener(listener) }
        dialog.setOnDismissListener(dismissListener)
        dialog.showIfSafe(context)
        return dialog
    }

    @JvmStatic
    fun displayCustomDialog(
        @LayoutRes layoutId: Int, @IdRes positiveButtonId: Int, positiveListener: View.OnClickListener?,
        @IdRes negativeButtonId: Int, negativeListener: View.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?, context: Context?
    ): Dialog {
        // A null listener leaves its button without a handler. If both ids are the same, the
        // negative listener overwrites the positive one in the map.
        val listeners = LinkedHashMap<Int, View.OnClickListener>()
        positiveListener?.let { listeners[positiveButtonId] = it }
        negativeListener?.let { listeners[negativeButtonId] = it }
        // These dialogs are always cancelable.
        return displayCustomDialog(layoutId, listeners, dismissListener, true, context)
    }
}
