package com.zalmelix.android.base.core.view.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import com.zalmelix.android.base.core.ErrorMessageHandler
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.LoginResponse

/**
 * Error alerts for a failed backend call: the message comes from the response, or from the error
 * code when the response has none. Shown through [DialogHelper].
 */
object AsdaDialogHelper {

    /**
     * Precedence is the first message in the response, then the description of a login response,
     * then the text for the code.
     */
    @JvmStatic
    fun getErrorMessage(context: Context, asdaResponse: AsdaResponse?, errorCode: Int?): String {
        var errorMessage: String? = null
        if (asdaResponse != null && !TextUtils.isEmpty(asdaResponse.getFirstErrorMessage()))
            errorMessage = asdaResponse.getFirstErrorMessage()
        if (TextUtils.isEmpty(errorMessage) && asdaResponse is LoginResponse)
            errorMessage = asdaResponse.errorDescription
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = ErrorMessageHandler.getErrorMessage(context, "", -1, errorCode ?: -1)
        return errorMessage!!
    }

    /** [isPopupBackStack]: an alert with the same message as one on screen is not shown again. */
    @JvmStatic
    fun displayErrorDialog(
        title: AsdaResponse?, errorCode: Int?, context: Context?, isPopupBackStack: Boolean,
        negativeClick: DialogInterface.OnDismissListener?, screenName: String?
    ): Dialog? {
        context ?: return null
        return DialogHelper.displayErrorDialog(
            getErrorMessage(context, title, errorCode), errorCode, context, isPopupBackStack, negativeClick, screenName
        )
    }

    /** The alert's OK button runs [onClickListener]. */
    @JvmStatic
    fun displayErrorDialog(
        title: AsdaResponse?, errorCode: Int?, context: Context?, isPopupBackStack: Boolean,
        onClickListener: DialogInterface.OnClickListener?, screenName: String?
    ): Dialog? {
        context ?: return null
        val dialog = DialogFactory.createAlertDialog(
            null, getErrorMessage(context, title, errorCode), context.getString(android.R.string.ok), onClickListener,
            null, null, context, screenName
        )
        dialog.showIfSafe(context)
        return dialog
    }

    @JvmStatic
    fun displayErrorDialog(
        title: AsdaResponse?, errorCode: Int?, context: Context?, isPopupBackStack: Boolean, screenName: String?
    ): Dialog? = displayErrorDialog(title, errorCode, context, isPopupBackStack, null as DialogInterface.OnDismissListener?, screenName)

    @JvmStatic
    fun displayErrorDialog(
        title: AsdaResponse?, errorCode: Int?, context: Context?, onDismissListener: DialogInterface.OnDismissListener?,
        screenName: String?
    ): Dialog? = displayErrorDialog(title, errorCode, context, false, onDismissListener, screenName)

    @JvmStatic
    fun displayErrorDialog(title: AsdaResponse?, errorCode: Int?, context: Context?, screenName: String?): Dialog? =
        displayErrorDialog(title, errorCode, context, false, screenName)

    @JvmStatic
    fun displayCustomDialog(
        layoutId: Int, clickListeners: Map<Int, View.OnClickListener>?,
        dismissListener: DialogInterface.OnDismissListener?, cancelable: Boolean, context: Context?
    ): Dialog = DialogHelper.displayCustomDialog(layoutId, clickListeners, dismissListener, cancelable, context)
}
