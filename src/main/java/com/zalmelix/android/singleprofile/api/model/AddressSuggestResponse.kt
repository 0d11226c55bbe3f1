/*
 * Jackson model for suggested addresses; unknown properties and "stability" are skipped during
 * deserialization.
 */
package com.zalmelix.android.singleprofile.api.model

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class AddressSuggestResponse {

    var addresses: Array<AddressBookResponse.Address>? = null

}
