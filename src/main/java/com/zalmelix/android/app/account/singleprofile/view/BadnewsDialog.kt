/*
 * Builds and shows a custom dialog from the postcode_badnews layout. It wires the close,
 * try-another and create-account buttons to the given listeners and puts the postcode into the
 * message text.
 */
package com.zalmelix.android.app.account.singleprofile.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.DialogHelper
import java.util.LinkedHashMap

fun show(
    postCode: String, onCreateAccount: View.OnClickListener, onTryAnother: View.OnClickListener,
    onCloseDialog: View.OnClickListener, context: Context
): Dialog? {

    val actionsMap = LinkedHashMap<Int, View.OnClickListener>()
    actionsMap[R.id.ibClose] = onCloseDialog
    actionsMap[R.id.btnTryAnotherPostcode] = onTryAnother
    actionsMap[R.id.btnCreateAccount] = onCreateAccount

    val customDialog = DialogHelper.displayCustomDialog(
        R.layout.postcode_badnews, actionsMap, null, true, context
    )
    // The dialog may be null, so the view lookup and the text assignment are both null-safe and
    // are skipped in that case.
    val tvWeDontOperateIn =
        customDialog?.findViewById(R.id.tvWeDontOperateIn) as TextView?
    tvWeDontOperateIn?.text = context.getString(R.string.we_dont_operate_in, postCode)
    return customDialog
}
