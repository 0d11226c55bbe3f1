/*
 * Validates a postcode string: null fails, otherwise isValidPostcode decides.
 */
package com.zalmelix.android.singleprofile.validator

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode

class PostCodeValidator : Validator<String?>() {
    override fun isValid(t: String?): Boolean {
        return t?.let { isValidPostcode(it) } ?: false
    }
}
