/*
 * Holds error and status codes as compile-time string constants, so each value is inlined where it
 * is used and changing one means recompiling the code that uses it. Most codes share one
 * upper-case prefix, and two plain words have none.
 */
package com.zalmelix.android.restapi.service.constants

object ResponseErrorCodes {


    const val ERROR_CODE_ASDAGWS_CARD_USED_BY_DP = "ASDAGWS_CARD_USED_BY_DP"

    const val ERROR_CODE_ASDAGWS_NO_CARDS_FOUND = "ASDAGWS_NO_CARDS_FOUND"

    const val STATUS_CODE_UNAVAILABLE = "UNAVAILABLE"


    const val ERROR_CODE_REGISTRATION = "ASDAGWS_REGISTRATION"

    const val ERROR_CODE_EDIT_ADDRESS = "ASDAGWS_EDIT_ADDRESS"

    const val ERROR_CODE_ADD_ADDRESS = "ASDAGWS_ADD_ADDRESS"

    const val ERROR_CODE_ADDCART = "ASDAGWS_ADDCART"

    const val ERROR_CODE_PRODUCTS_DELISTED = "ASDAGWS_PRODUCTSDELISTED"

    const val ERROR_CODE_ASDAGWS_ADDTO_SHOPPINGLIST = "ASDAGWS_ADDTO_SHOPPINGLIST"

    const val ERROR_CODE_ASDAGWS_ADDTOEXISTINGORDER = "ASDAGWS_ADDTOEXISTINGORDER"

    const val ERROR_CODE_SIGNIN_QUICKREGISTEREDUSER = "ASDAGWS_SIGNIN_QUICKREGISTEREDUSER"

    const val ERROR_CODE_ASDAGWS_RECAPTCHA = "ASDAGWS_RECAPTCHA"


    /**
     * These three mix upper and lower case, unlike the codes above. Any equality check on them is
     * case-sensitive, so the casing must stay exactly as written.
     */
    const val ERROR_CODE_INVALID_ACCESS = "ASDAGWS_InvalidAccess"

    const val ERROR_CODE_LOGIN_REQUIRED = "ASDAGWS_LoginRequired"

    const val ERROR_CODE_SESSION_EXPIRED = "ASDAGWS_SessionExpired"

    const val ERROR_CODE_UNAUTHORIZED = "UNAUTHORIZED"

}
