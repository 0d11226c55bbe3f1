/*
 * Builds a CheckInLocationFragment whose arguments bundle holds its screen type, order id,
 * customer id and optional phone number. It reuses the activity's extra keys so both sides read
 * the same names.
 */
@file:JvmName("CheckInLocationFragmentKt")

package com.zalmelix.android.app.location

import android.os.Bundle

private const val TAG = "CheckInLocationFragment"
private const val SCREEN_NAME = "CheckIn Location Fragment"
private const val GLOBAL_PERM_REQUEST = 100
private const val CHECKIN_FRAGMENT_TYPE = "checkin_fragment_type"

fun newInstanceCheckInLocationFragment(type:String, orderId:String?, customerId:String?, phoneNo :String? = null) : CheckInLocationFragment {
    return CheckInLocationFragment().also {
        val bundle = Bundle().apply {
            putString(CHECKIN_FRAGMENT_TYPE, type)
            putString(CHECK_IN_ORDER_ID,orderId)
            // Null values are stored as null entries, so a missing phone number reads back as
            // null.
            putString(CHECK_IN_STORE_PHONE_NO,phoneNo)
            putString(CHECK_IN_CUSTOMER_ID,customerId)
        }
        it.arguments = bundle
    }
}
