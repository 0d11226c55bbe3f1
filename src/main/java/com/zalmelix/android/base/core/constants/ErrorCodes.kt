/*
 * Holds Int error codes numbered 90001 to 90005 and one code kept as text.
 */
package com.zalmelix.android.base.core.constants

object ErrorCodes {
    const val ERROR_CODE_UNKNOWN_ERROR = 90001
    const val ERROR_CODE_NETWORK_ERROR = 90002
    const val ERROR_CODE_JSON_ERROR = 90003
    const val ERROR_CODE_INVALID_STATE = 90004
    const val ERROR_CODE_SESSION_EXPIRED = 90005

    /**
     * Kept as a String, so it compares only with text codes, never with the Int ones above.
     */
    const val ERROR_CODE_INVALID_POSTCODE = "90090" //String
}
