/*
 * A callback that delivers the address suggestions and the postcode from a postcode check; both
 * may be null.
 */
package com.zalmelix.android.singleprofile.interfaces

import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse

interface PostcodeCheckListener {
    fun onPostcodeCheckSuccess(addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?,
                                postcode :String?)
}
