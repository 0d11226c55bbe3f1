/*
 * Defines the screen-type values and intent extra keys shared by the check-in activity and its
 * fragment. startCheckinLocationsActivity packs an order, customer, phone and screen type into an
 * intent and starts CheckInLocationActivity.
 */
@file:JvmName("CheckInLocationActivityKt")

package com.zalmelix.android.app.location

import android.content.Context
import android.content.Intent

private const val TAG = "CheckInLocationActivity"
const val CHECK_IN_LOCATION_ALLOW ="checkin_location_allow"
const val CHECK_IN_LOCATION_TURN_ON ="checkin_location_turnon"
const val CHECK_IN_ERROR ="checkin_error"
const val CHECK_IN_LOCATION_NO_LOCATION = "checkin_no_location"
const val CHECK_IN_ORDER_ID = "check_in_order_id"
const val CHECK_IN_CUSTOMER_ID = "check_in_customer_id"
const val CHECK_IN_STORE_PHONE_NO = "check_in_store_phone_no"
fun startCheckinLocationsActivity(context: Context, orderId:String?,customerId:String?,phoneNo :String? = null,type:String) {
    val intent = Intent(context,CheckInLocationActivity::class.java)
    // The order id is always put, even when it is null. The phone number and customer id are added
    // only when non-null.
    intent.putExtra(CHECK_IN_ORDER_ID,orderId)
    phoneNo?.let {
        intent.putExtra(CHECK_IN_STORE_PHONE_NO,it)
    }
    customerId?.let {
        intent.putExtra(CHECK_IN_CUSTOMER_ID,it)
    }
    intent.putExtra("push_permission_fragment",type)
    context.startActivity(intent)
}
