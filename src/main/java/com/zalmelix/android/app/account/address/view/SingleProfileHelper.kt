/*
 * Implements ISingleProfileHelper. Postcode checks, the postcode-not-found message and the user
 * email are passed straight to static helpers. The two launch methods each build an add or edit
 * address fragment, attach the caller's listener to it, and then push it onto the given
 * SPAddressesFragment.
 */
package com.zalmelix.android.app.account.address.view

import com.zalmelix.android.app.home.view.RegisterHelper
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.singleprofile.features.account.view.BaseAddEditAddressFragment
import com.zalmelix.android.singleprofile.features.account.view.SPAddressesFragment
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener
import com.zalmelix.android.singleprofile.interfaces.ISingleProfileHelper
import com.zalmelix.android.utils.Utils

class SingleProfileHelper :
    ISingleProfileHelper {
    override fun dontDeliver(data: PostcodeCheckResponse?): Boolean {
        return RegisterHelper.dontDeliver(data)
    }

    override fun dontDeliverSP(data: PostcodeCheckResponse?): Boolean {
        return RegisterHelper.dontDeliverSP(data)
    }

    override fun setPostcodeNotFoundMessage(message: String?) {
        BaseAddEditAddressFragment.setPostcodeNotFoundMessage(message)
    }

    override fun getUserEmail(): String {
        return Utils.userEmail
    }

    override fun lunchAddAddressFragment(
        addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?,
        postcode: String?,
        mainAddress: AddressBookResponse.Address?,
        fragment: SPAddressesFragment?,
        listener: AddressBookChangedListener?,
    ) {
        // Only the postcode, main address and suggestions vary between calls. Every other argument
        // is fixed, including the ShipTo type passed as its string name.
        val addEditAddressFragment =
            BaseAddEditAddressFragment.getAddAddressFragment(
                postcode,
                true,
                mainAddress,
                addressSuggestions,
                null,
                null,
                null,
                true,
                false,
                AddressBookResponse.Type.ShipTo.toString(),
                false,
            )
        // The listener is attached before the push, so the fragment already holds it when it goes
        // on the stack. A null listener is passed on as it is.
        addEditAddressFragment.setAddressBookChangedListener(listener)

        // When the host fragment is null, the new fragment is built and then dropped without being
        // shown.
        fragment?.push(addEditAddressFragment)
    }

    override fun lunchEditAddressFragment(
        address: AddressBookResponse.Address?,
        postcode: String?,
        fragment: SPAddressesFragment?,
        listener: AddressBookChangedListener?,
    ) {
        // Edit mode uses a separate factory of the same fragment class, which is also given the
        // ShipTo type string.
        val addEditAddressFragment =
            BaseAddEditAddressFragment.getEditAddressFragment(
                address,
                postcode,
                AddressBookResponse.Type.ShipTo.toString(),
            )
        addEditAddressFragment.setAddressBookChangedListener(listener)

        fragment?.push(addEditAddressFragment)
    }
}
