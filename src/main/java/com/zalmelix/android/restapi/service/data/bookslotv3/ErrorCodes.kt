/*
 * Gathers fixed error code strings in one object. Each is a const val, so it is a compile-time
 * constant inlined where it is used.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

object ErrorCodes {
    const val HTTP_ERROR = "HTTP_ERROR"
    const val INTERNAL_ERROR = "INTERNAL_ERROR"
    const val INVALID_POSTCODE = "INVALID_POSTCODE"
    const val POSTCODE_NOT_SUPPORTED = "POSTCODE_NOT_SUPPORTED"
    const val VP_UNAVAILABLE_SLOT = "VP_UNAVAILABLE_SLOT"
    const val DELIVERY_CHECK_MISSING = "DELIVERY_CHECK_MISSING"
    const val COLLECTION_CHECK_MISSING = "COLLECTION_CHECK_MISSING"
    const val CART_CHANGES_TO_TROLLEY = "CART_CHANGES_TO_TROLLEY"
}
