/*
 * Integer codes for cart commands, request results and slot types, plus a screen name string and a
 * slot-limit flag, shared as compile-time constants.
 */
package com.zalmelix.android.service.constants

object CartManagerConstants {
    const val CMD_ADD = 0
    const val CMD_REMOVE = 1
    const val CMD_UPDATE = 2
    const val CMD_DELETE_ALL = 3
    const val CMD_NEW_CART = 4
    const val SCREEN_NAME = "Trolley"

    const val STATUS_CODE_OK = 0
    const val STATUS_CODE_ERROR = 1
    const val STATUS_CODE_MAX_QTY_EXCEEDED = 2
    const val STATUS_CODE_CANCELLED = 3
    const val STATUS_CODE_NON_MAX_QTY_ITEMS_ADDED = 4

    const val SLOT_TYPE_NONE = 0
    const val SLOT_TYPE_DELIVERY = 1
    const val SLOT_TYPE_CC = 2
    const val SLOT_TYPE_UD = 3
    const val SLOT_TYPE_EXPRESS = 4
    /**
     * Negative, so it cannot clash with the slot type codes above, which run from zero to four.
     */
    const val SLOT_EXPIRED = -1

    const val PRODUCT_SLOT_LIMIT_REACHED = 1


}
