/*
 * Int codes returned by LoginInfoValidator.validate, with a source-retained annotation that marks
 * Int values carrying one of them.
 */
package com.zalmelix.android.singleprofile.features.login.validator

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class LoginValidationStatus {

    companion object {
        /**
         * Zero means every check passed, and other values name the first check that failed.
         */
        const val LOGIN_INFO_VALID: Int = 0
        const val PHONE_NUMBER_EMPTY: Int = 1
        const val PHONE_NUMBER_INVALID: Int = 2
        const val EMAIL_EMPTY: Int = 3
        const val EMAIL_INVALID: Int = 4
        const val PASSWORD_EMPTY: Int = 5
        const val PASSWORD_INVALID: Int = 6
    }
}
