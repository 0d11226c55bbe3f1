/*
 * A single callback that reports a changed address book together with the added address; both may
 * be null.
 */
package com.zalmelix.android.singleprofile.interfaces

import com.zalmelix.android.restapi.service.data.AddressBookResponse

interface AddressBookChangedListener {
    fun onAddressBookChanged(addressBookResponse: AddressBookResponse?, addedAddress:AddressBookResponse.Address?);
}
