/*
 * Integer error codes: two seven-digit order codes and a consecutive run from 90001 to 90005 for
 * general failures.
 */
package com.zalmelix.android.restapi.constants

object ErrorCodes {

    const val ERROR_CODE_CANCEL_ORDER = 1000022
    const val ERROR_ORDER_DETAILS = 1000023

    const val ERROR_CODE_UNKNOWN_ERROR = 90001
    const val ERROR_CODE_NETWORK_ERROR = 90002
    const val ERROR_CODE_JSON_ERROR = 90003
    const val ERROR_CODE_INVALID_STATE = 90004
    const val ERROR_CODE_SESSION_EXPIRED = 90005

}
