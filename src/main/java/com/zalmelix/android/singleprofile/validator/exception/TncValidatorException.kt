/*
 * Unchecked exception for a failed terms check, with a default message when none is given.
 */
package com.zalmelix.android.singleprofile.validator.exception

class TncValidatorException(override val message: String? = MSG) : RuntimeException(message) {

    companion object {
        private const val MSG = "Tnc not accepted"
    }
}
