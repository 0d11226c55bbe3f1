/*
 * Callbacks for adding an address: success and failure both pass the address book and the added
 * address, and failure also passes an integer error.
 */
package com.zalmelix.android.singleprofile.interfaces

import com.zalmelix.android.restapi.service.data.AddressBookResponse

interface AddAddressListener {
    fun onSuccess(addressBookResponse: AddressBookResponse?, addedAddress:AddressBookResponse.Address?)
    fun onFailure(error: Int, addressBookResponse: AddressBookResponse?, addedAddress:AddressBookResponse.Address?)
}
