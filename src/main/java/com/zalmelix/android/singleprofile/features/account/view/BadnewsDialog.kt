/*
 * Shows the dialog saying the postcode is not served. The close, try-another and create-account
 * buttons are wired to the given listeners, and the message is filled in with the postcode.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.singleprofile.R

fun show(postCode: String, onCreateAccount : View.OnClickListener,
onTryAnother: View.OnClickListener, onCloseDialog: View.OnClickListener, context: Context) : Dialog?{
    val clickListenerMap = mutableMapOf<Int, View.OnClickListener>()
    clickListenerMap[R.id.ibClose] = onCloseDialog
    clickListenerMap[R.id.btnTryAnotherPostcode] = onTryAnother
    clickListenerMap[R.id.btnCreateAccount] = onCreateAccount

    val dialog = DialogHelper.displayCustomDialog(R.layout.postcode_badnews, clickListenerMap, null, true, context)
    val weDontOperateIn = dialog?.findViewById<TextView>(R.id.tvWeDontOperateIn)
    // This step is skipped when the dialog or the text view is null; the function returns whatever
    // displayCustomDialog gave, which may be null.
    weDontOperateIn?.text = context.getString(R.string.we_dont_operate_in,  postCode)
    return dialog
}
