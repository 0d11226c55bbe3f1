/*
 * Accepts any non-null, non-empty password, with no length or content rule.
 */
package com.zalmelix.android.singleprofile.features.login.validator

import com.zalmelix.android.base.core.validator.Validator

class PasswordValidator : Validator<String?>() {
    override fun isValid(t: String?): Boolean {
        return !t.isNullOrEmpty()
    }
}
