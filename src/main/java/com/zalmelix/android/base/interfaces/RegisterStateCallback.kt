/*
 * Declares a callback that receives the postcode check response after the check passes.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse

interface RegisterStateCallback {
    fun onPostcodeCheckPassed(postcodeData: PostcodeCheckResponse)
}
