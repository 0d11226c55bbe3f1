/*
 * The success variant of AddressUiState, holding a non-null address book response.
 */
package com.zalmelix.android.singleprofile.model

import com.zalmelix.android.restapi.service.data.AddressBookResponse

data class AddressLoadedState(val addressResponse: AddressBookResponse) : AddressUiState()
