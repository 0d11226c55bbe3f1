/*
 * Top-level helpers for the collection details screen: starting turn-by-turn navigation in the
 * Maps app, opening the dialer for the store, sending page-view and button-tap analytics, and
 * finding a cached order by id. None keeps state of its own. The intent-starting ones set
 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity Context can launch them.
 */
package com.zalmelix.lastmile.details.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.service.base.OrderManager
import com.urbanairship.UAirship

private const val TAG = "LMDetailsActivity"
private const val SCREEN_NAME = "Mobile Checkin"
private const val LOCATION_NAME = "Collection Details"
const val EXTRA_MESSAGE_CUSTOMER_ID = "CUSTOMER_ID"
const val EXTRA_MESSAGE_ORDERID = "ORDERID"

fun launchGoogleMapsWithRoute(context: Context, lat: Double?, lng: Double?) {
    // A null coordinate becomes 0, so navigation still starts with 0 on that axis, e.g. lat=null,
    // lng=2.5 gives q=0,2.5.
    val gmmIntentUri = Uri.parse("google.navigation:q=${lat ?: 0},${lng ?: 0}")
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mapIntent.setPackage("com.google.android.apps.maps")
    // Starts Maps only if that package resolves the intent; otherwise the failure is just logged
    // and nothing opens.
    if (mapIntent.resolveActivity(UAirship.getPackageManager()) != null) {
        context.startActivity(mapIntent)
    } else {
        Log.e(TAG, "Google Maps App does not exist")
    }

}

/**
 * UpdateUiEtaObserver calls this with the ETA text as initialTimeInSec.
 */
fun logCheckinDetailsPageView(customreId: String, orderId: String, initialTimeInSec: String) {
    val event = PageViewEvent(LOCATION_NAME, "Checkin", "Checkin")
    event.putString("customerId", customreId).putString("orderId", orderId).putString("initialTime", initialTimeInSec)
    Tracker.get().trackPageView(event)
}


fun callStore(context: Context, phoneNumber: String?) {
    Tracker.get().trackEvent(
            AsdaAnalyticsEvent("buttonTaps")
                    .putString("buttonName", context.getString(R.string.call_us))
                    .putString("name", LOCATION_NAME)
                    .putString("overlayCopy", context.getString(R.string.checkin_having_issues))
    )
    // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber}"))
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

/**
 * Linear scan of the orders OrderManager holds, returning the first match, or null when none
 * matches or the list is empty.
 */
fun getOrder(orderId: String): ViewOrderResponse.Order? {
    val orders = OrderManager.get().orders
    for (order: ViewOrderResponse.Order in orders) {
        if (orderId == order.orderId) {
            return order
        }
    }
    return null
}
