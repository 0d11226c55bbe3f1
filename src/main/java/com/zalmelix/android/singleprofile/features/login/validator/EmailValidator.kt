/*
 * Accepts a string only when it is non-null and the platform EMAIL_ADDRESS pattern matches it
 * whole.
 */
package com.zalmelix.android.singleprofile.features.login.validator

import android.util.Patterns
import com.zalmelix.android.base.core.validator.Validator

class EmailValidator : Validator<String?>() {
    override fun isValid(t: String?): Boolean {
        return t != null && Patterns.EMAIL_ADDRESS.matcher(t).matches()
    }
}
