/*
 * Holds home-page content keys, order status codes and one mutable flag. orderStatus joins a
 * chosen subset of the status codes into one string.
 */
package com.zalmelix.android.base.core.constants

object HomeConstant {
    const val SINGLE_PROFILE_ID = "single_profile_id"
    const val HOME_PAGE_USER_SEGMENT = "|home_page_redesign"
    const val HOME_PAGE_APP = "HomepageApp"
    const val HOME_PAGE_NAME = "home"
    const val YR_USER_SEGMENT = "|HP_MOBILE_YOUR_REGULARS"
    const val TOP_OFFERS_ID = "pages/mobileapp/special-offers/top-offers"

    /**
     * Several statuses share a code; PICK_COMPLETE, EPOS_COMPLETE and READY_FOR_STORE are all
     * 2100.650. A status read back by its value therefore cannot tell them apart.
     */
    const val SENT_TO_PAM = "2100.200"
    const val RECD_AT_STORE = "2100.300"
    const val PICKING_STARTED = "2100.500"
    const val PICK_COMPLETE = "2100.650"
    const val EPOS_COMPLETE = "2100.650"
    const val READY_FOR_STORE = "2100.650"
    const val LOADED_TO_VAN = "2100.655"
    const val SHIP_CONFIRM = "2100.654"
    const val DELIVERED = "2100.690"
    const val DELIVERED_FOR_DELIVERY_PASS = "2100.690"
    const val SETTLEMENT_FAILURE = "2100.690"
    const val NOT_FULFILLED_SETTLEMENT_EXCEPTION = "4100.12"
    const val NOT_SETTLED_SETTLEMENT_EXCEPTION = "4100.11"
    const val SUBMITTED = "1000"
    const val CANCELLED = "9000"
    const val AWAITING_AUTHORIZATION = "1100"
    const val CUTOFF_EXECUTED = "1100"
    const val REJECTED = "9000.904"
    const val TEST_SUBMITTED = "1000"
    const val REQUEST_FOR_CANCELLATION = "9000"
    const val NO_PENDING_ACTION = "3700.81"
    const val CREATED = "1000"
    const val ELIGIBLE_STORE_FOR_ALL = "ALL"
    /**
     * Process-wide mutable flag on this object, shared by every caller and set back to true
     * whenever the process starts.
     */
    var showCheckInOverlay = true

    /**
     * Rebuilt on each read and joined with the default ", " separator, giving 1000, 1100, 9000,
     * 2100.300, 2100.650, 2100.655, 9000.904, 4100.12.
     */
    val orderStatus: String
        get() = arrayOf(
            CREATED, CUTOFF_EXECUTED, CANCELLED,
            RECD_AT_STORE, READY_FOR_STORE,
            LOADED_TO_VAN, REJECTED, NOT_FULFILLED_SETTLEMENT_EXCEPTION,
        ).joinToString()
}
