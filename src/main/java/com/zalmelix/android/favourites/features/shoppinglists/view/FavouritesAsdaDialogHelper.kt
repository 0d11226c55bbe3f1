/*
 * Turns a failed API response and an error code into a message for the user, and forwards dialog
 * requests to DialogHelper. The displayErrorDialog overloads all funnel into the six-argument
 * form, filling in false for spamSafe and null for the dismiss listener where the caller leaves
 * them out. The displayCustomDialog overloads pass their arguments straight through and return
 * DialogHelper's Dialog.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View

import com.zalmelix.android.base.core.ErrorMessageHandler
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.LoginResponse

object FavouritesAsdaDialogHelper {

    /**
     * Picks the first non-empty value of three: the response's first error message, then a
     * LoginResponse's errorDescription, then ErrorMessageHandler's text for errorCode. errorCode
     * must be non-null whenever the first two are empty, because of the !! in the last step. For
     * example, a LoginResponse with no error message but with errorDescription set returns that
     * description without reading errorCode.
     */
    fun getErrorMessage(context: Context, asdaResponse: AsdaResponse?, errorCode: Int?): String? {
        var errorMessage: String? = null
        if (asdaResponse != null && !TextUtils.isEmpty(asdaResponse.getFirstErrorMessage()))
            errorMessage = asdaResponse.getFirstErrorMessage()

        if (TextUtils.isEmpty(errorMessage) && asdaResponse is LoginResponse)
            errorMessage = asdaResponse.errorDescription
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = ErrorMessageHandler.getErrorMessage(context, "", -1, errorCode!!)

        return errorMessage
    }

    /**
     * The message text is resolved here, so DialogHelper receives the text along with the raw code
     * and flags.
     */
    fun displayErrorDialog(asdaResponse: AsdaResponse?, errorCode: Int?, context: Context, spamSafe: Boolean, onDismissListener: DialogInterface.OnDismissListener?, screenName: String) {
        DialogHelper.displayErrorDialog(getErrorMessage(context, asdaResponse, errorCode), errorCode, context, spamSafe, onDismissListener, screenName)
    }

    fun displayErrorDialog(asdaResponse: AsdaResponse?, errorCode: Int?, context: Context, spamSafe: Boolean, screenName: String) {
        displayErrorDialog(asdaResponse, errorCode, context, spamSafe, null, screenName)
    }

    /**
     * Unlike the other overloads, this one takes a non-null response and listener and always
     * passes false for spamSafe.
     */
    fun displayErrorDialog(asdaResponse: AsdaResponse, errorCode: Int?, context: Context, onDismissListener: DialogInterface.OnDismissListener, screenName: String) {
        displayErrorDialog(asdaResponse, errorCode, context, false, onDismissListener, screenName)
    }

    fun displayErrorDialog(asdaResponse: AsdaResponse?, errorCode: Int?, context: Context, screenName: String) {
        displayErrorDialog(asdaResponse, errorCode, context, false, screenName)
    }

    fun displayCustomDialog(layoutId: Int,
                            positiveButtonId: Int,
                            positiveButtonClickListener: View.OnClickListener,
                            negativeButtonId: Int,
                            negativeButtonClickListener: View.OnClickListener,
                            dismissListener: DialogInterface.OnDismissListener,
                            context: Context): Dialog {
        return DialogHelper.displayCustomDialog(layoutId, positiveButtonId, positiveButtonClickListener, negativeButtonId, negativeButtonClickListener, dismissListener, context)
    }


    /**
     * Takes a map of ids to click listeners and a cancelable flag in place of fixed positive and
     * negative buttons.
     */
    fun displayCustomDialog(layoutId: Int,
                            clickListenersMap: Map<Int, View.OnClickListener>,
                            dismissListener: DialogInterface.OnDismissListener,
                            cancelable: Boolean,
                            context: Context): Dialog {
        return DialogHelper.displayCustomDialog(layoutId, clickListenersMap, dismissListener, cancelable, context)
    }

}
