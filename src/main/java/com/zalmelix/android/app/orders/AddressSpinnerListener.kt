/*
 * Reacts to selections in an address spinner backed by the given adapter by changing the
 * AddPaymentCardFragment's views directly. Choosing the final adapter entry opens the
 * postcode-check dialog. Choosing any other entry resets and hides the postcode and address-entry
 * views. Clearing the selection does nothing.
 */
package com.zalmelix.android.app.orders

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter

import com.zalmelix.android.restapi.service.data.AddressBookResponse

class AddressSpinnerListener(
    private val adapter: ArrayAdapter<AddressBookResponse.Address?>,
    private val fragment: AddPaymentCardFragment
) : OnItemSelectedListener {
    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The last entry opens the postcode lookup instead of selecting an address
        if (adapter.count == position + 1) {
            fragment.showDialog(AddPaymentCardFragment.DIALOG_CHECK_POSTCODE)
        } else {
            // Clears the typed postcode and hides the lookup, chooser and new-address views; the
            // postcode container becomes GONE, and the others become INVISIBLE, so they keep their
            // layout space.
            fragment.postcode.text?.clear()
            fragment.mPostCodeContainer.visibility = View.GONE
            fragment.mChooseAddressSpinner.visibility = View.INVISIBLE
            fragment.mChooseAddressText.visibility = View.INVISIBLE
            fragment.mNewAddressContainer.visibility = View.INVISIBLE
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

}
