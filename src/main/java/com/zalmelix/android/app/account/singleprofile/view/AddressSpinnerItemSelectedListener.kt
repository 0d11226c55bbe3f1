/*
 * Spinner listener for the payment card screen that treats the adapter's last entry as an action
 * rather than an address. Picking that entry moves the spinner back to position 0 and sets its
 * accessibility description from the first address. It then opens the postcode check dialog.
 */
package com.zalmelix.android.app.account.singleprofile.view

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.zalmelix.android.R
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address

class AddressSpinnerItemSelectedListener(
    private val adapter: ArrayAdapter<Address>?,
    private val fragment: SPAddEditPaymentCardFragment,
    private val addresses: Array<Address>,
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long,
    ) {
        // The last adapter entry opens the postcode check dialog instead of selecting an address
        if (adapter != null && adapter.count == position + 1) {
            // Moving back to position 0 means the action entry does not stay as the chosen value.
            fragment.mAddressSpinner.setSelection(0)
            if (addresses.isNotEmpty()) {
                val context: Context? = fragment.context
                // The description is only updated when at least one address exists and the
                // fragment still has a context.
                context?.let {
                    fragment.mAddressSpinner.contentDescription =
                        context.getString(R.string.billing_address) + ", " + addresses[0].toString()
                }
            }
            fragment.showDialog(fragment.DIALOG_CHECK_POSTCODE)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // no op
    }
}
