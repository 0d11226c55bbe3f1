/*
 * Holds the error-code strings for checkout failures, each beginning with ASDAGWS_, covering cases
 * such as a minimum-cost shortfall, no card, a bad date of birth, a missing slot or delisted
 * products.
 */
package com.zalmelix.android.restapi.service.constants

object CheckoutErrorConstants {
    const val ERROR_BELOW_MIN_ORDER_COST: String = "ASDAGWS_BELOWMINORDERCOST"
    const val ERROR_NO_CARD: String = "ASDAGWS_NOCARDS"
    const val ERROR_INVALID_DOB: String = "ASDAGWS_INVALID_DOB"
    const val ERROR_NO_DELIVERY_SLOT: String = "ASDAGWS_NODELIVERYSLOT"
    const val ERROR_INVALID_BASKETID: String = "ASDAGWS_BASKETID"
    const val ERROR_GC_RESTRICTED: String = "ASDAGWS_GC_RESTRICTED"
    const val ERROR_CODE_PRODUCTS_DELISTED: String = "ASDAGWS_PRODUCTSDELISTED"
    /**
     * ERROR_INVALID_DOB is a prefix of this value, so a startsWith check would match both codes;
     * only an exact comparison tells them apart.
     */
    const val ERROR_INVALID_DOB_MAX_ATTEMPTS: String = "ASDAGWS_INVALID_DOB_MAX_ATTEMPTS"
}
