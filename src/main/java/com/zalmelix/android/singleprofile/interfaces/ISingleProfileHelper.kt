/*
 * Contract for a helper serving the profile address screens: it opens add-address and edit-address
 * fragments and wires each one to an AddressBookChangedListener. It also offers two Boolean checks
 * on a postcode check response, sets a postcode-not-found message and returns the user's email.
 */
package com.zalmelix.android.singleprofile.interfaces

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.singleprofile.features.account.view.SPAddressesFragment

interface ISingleProfileHelper {
    /**
     * All five parameters are nullable, so implementations must cope with missing suggestions,
     * postcode, main address, host fragment or listener.
     */
    fun lunchAddAddressFragment(addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?,
                                postcode: String?,
                                mainAddress: AddressBookResponse.Address?,
                                fragment:SPAddressesFragment?,
                                listener: AddressBookChangedListener?)
    fun lunchEditAddressFragment(address: AddressBookResponse.Address?,
                                 postcode: String?,
                                 fragment:SPAddressesFragment?,
                                 listener: AddressBookChangedListener?)
    /**
     * These are two separate checks on the same nullable response; callers choose which one
     * applies.
     */
    fun dontDeliver(data: PostcodeCheckResponse?): Boolean
    fun dontDeliverSP(data: PostcodeCheckResponse?): Boolean
    fun setPostcodeNotFoundMessage(message: String?)
    fun getUserEmail():String;
}
