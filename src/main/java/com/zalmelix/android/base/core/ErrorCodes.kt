/*
 * Numeric error codes 90001 to 90005, one per failure kind such as network or JSON.
 */
package com.zalmelix.android.base.core

object ErrorCodes {
    const val ERROR_CODE_UNKNOWN_ERROR = 90001
    const val ERROR_CODE_NETWORK_ERROR = 90002
    const val ERROR_CODE_JSON_ERROR = 90003
    const val ERROR_CODE_INVALID_STATE = 90004
    const val ERROR_CODE_SESSION_EXPIRED = 90005
}
