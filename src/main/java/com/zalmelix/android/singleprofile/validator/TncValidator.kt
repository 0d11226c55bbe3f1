/*
 * Passes a profile only if its first terms entry whose service equals matchServiceId, ignoring
 * case, is accepted per checkBoolean; a null profile or no matching entry fails.
 */
package com.zalmelix.android.singleprofile.validator

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.api.utils.checkBoolean

class TncValidator(private val matchServiceId: String) : Validator<ProfileResponse?>() {

    override fun isValid(t: ProfileResponse?): Boolean {
        t?.tnc?.forEach {
            if (matchServiceId.equals(it.service, true)) {
                return checkBoolean(it.acceptance)
            }
        }
        return false
    }
}
