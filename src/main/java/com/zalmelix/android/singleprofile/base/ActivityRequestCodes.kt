/*
 * Seven integer request codes kept as constants in one companion object, so callers can tell their
 * requests apart; no two values are the same.
 */
package com.zalmelix.android.singleprofile.base

class ActivityRequestCodes {
    companion object {
        const val REQUEST_LOGIN_SUCESS: Int = 10002
        const val REQUEST_REGISTER_SUCCESS: Int = 10001
        const val REQUEST_CODE_ADD_CARD: Int = 42
        const val REQUEST_CODE_SELECT_CARD: Int = 40
        const val REQUEST_CODE_APPLY_VOUCHER: Int = 35
        const val REQUEST_CONTACT_INFO: Int = 36
        const val REQUEST_CODE_FOR_REFRESH: Int = 45
    }
}
