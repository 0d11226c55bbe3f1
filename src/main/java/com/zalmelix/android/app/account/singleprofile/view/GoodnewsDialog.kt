/*
 * Builds and shows the postcode_goodnews_candc layout as a dialog, with the same three button
 * listeners as the bad-news dialog. It then fills three text views: a message holding the given
 * postcode, the store name with an optional distance, and the store address formatted with the
 * suggested postcode.
 */
package com.zalmelix.android.app.account.singleprofile.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.DialogHelper
import java.util.LinkedHashMap

fun show(
    postCodeGiven: String, storeName: String, storeDistance: String, storeAddress: String,
    postCodeSuggested: String, onCreateAccount: View.OnClickListener,
    onTryAnother: View.OnClickListener,
    onCloseDialog: View.OnClickListener, context: Context
): Dialog? {

    val actionsMap = LinkedHashMap<Int, View.OnClickListener>()
    actionsMap[R.id.ibClose] = onCloseDialog
    actionsMap[R.id.btnTryAnotherPostcode] = onTryAnother
    actionsMap[R.id.btnCreateAccount] = onCreateAccount

    val customDialog = DialogHelper.displayCustomDialog(
        R.layout.postcode_goodnews_candc, actionsMap, null, true, context
    )
    // Each lookup tolerates a null dialog, and the later text assignments then do nothing.
    val tvWeDontDeliverTo =
        customDialog?.findViewById(R.id.tvWeDontDeliverTo) as TextView?
    val tvStoreNameAndDistance =
        customDialog?.findViewById(R.id.tvStoreNameAndDistance) as TextView?
    val tvStoreAddress =
        customDialog?.findViewById(R.id.tvStoreContact) as TextView?
    tvWeDontDeliverTo?.text =
        context.getString(R.string.we_dont_deliver_ubt_cnc_available, postCodeGiven)
    // An empty distance falls back to the bare store name. For example, storeDistance "" shows
    // only storeName instead of formatting both into store_name_and_distance.
    if (!TextUtils.isEmpty(storeDistance)) {
        tvStoreNameAndDistance?.text =
            context.getString(R.string.store_name_and_distance, storeName, storeDistance)
    } else {
        tvStoreNameAndDistance?.text =
            storeName
    }
    // The address text goes into the view found by the id tvStoreContact.
    tvStoreAddress?.text = context.getString(
        R.string.contact_address_and_postcode,
        storeAddress, postCodeSuggested
    )
    return customDialog
}
