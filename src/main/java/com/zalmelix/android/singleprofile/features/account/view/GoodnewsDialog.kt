/*
 * Builds a custom dialog saying that delivery to the given postcode isn't offered and showing a
 * nearby store instead. It maps three button ids to the caller's click listeners, lets
 * DialogHelper create the dialog, and then fills three text views from the arguments.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.singleprofile.R

fun show(postCodeGiven: String,
         storeName: String,
         storeDistance: String,
         storeAddress: String,
         postCodeSuggested: String,
         onCreateAccount: View.OnClickListener,
         onTryAnother: View.OnClickListener,
         onCloseDialog: View.OnClickListener,
         context: Context): Dialog? {
    // Maps each view id to its listener; DialogHelper attaches them to the views in the layout.
    val buttonClicks: MutableMap<Int, View.OnClickListener> = mutableMapOf()

    buttonClicks[R.id.ibClose] =  onCloseDialog
    buttonClicks[R.id.btnTryAnotherPostcode] =  onTryAnother
    buttonClicks[R.id.btnCreateAccount] =  onCreateAccount

    val builder = DialogHelper.displayCustomDialog(R.layout.postcode_goodnews_candc, buttonClicks, null, true, context)

    // The lookups are null-safe, so if there is no dialog or no view, the matching text is
    // skipped.
    val we_dont_deliver_to = builder?.findViewById<View>(R.id.tvWeDontDeliverTo) as TextView?
    val store_name_and_distance_value = builder?.findViewById<View>(R.id.tvStoreNameAndDistance) as TextView?
    val store_contact_and_sapmpletxt = builder?.findViewById<View>(R.id.tvStoreContact) as TextView?

    we_dont_deliver_to?.text = context.getString(R.string.we_dont_deliver_ubt_cnc_available, postCodeGiven)
    // An empty distance shows only the store name, without the distance format.
    if (!TextUtils.isEmpty(storeDistance)) {
        store_name_and_distance_value?.text = context.getString(R.string.store_name_and_distance,
            storeName, storeDistance)
    } else {
        store_name_and_distance_value?.text = storeName
    }
    store_contact_and_sapmpletxt?.text = context.getString(R.string.contact_address_and_postcode,
        storeAddress, postCodeSuggested)

    // Can be null when DialogHelper creates no dialog.
    return builder
}
