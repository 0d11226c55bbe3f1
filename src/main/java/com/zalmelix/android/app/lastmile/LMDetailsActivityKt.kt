/*
 * Top-level helpers for the collection details screen: they open driving navigation in the Google
 * Maps app, open the phone dialer for a store, send a page view or a button-tap analytics event,
 * and look up an order by id. The functions share only the private constants used as log tag and
 * analytics location name. None keeps state, and none needs another to be called first.
 */
@file:JvmName("LMDetailsActivityKt")

package com.zalmelix.android.app.lastmile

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
private const val LOCATION_NAME = "Collection Details"
private const val SCREEN_NAME = "Mobile Checkin"
const val EXTRA_MESSAGE_CUSTOMER_ID = "CUSTOMER_ID"
const val EXTRA_MESSAGE_ORDERID = "ORDERID"


fun launchGoogleMapsWithRoute(context: Context, lat: Double?, lng: Double?) {
    // A null coordinate becomes 0, so lat null and lng 51.5 give the URI
    // "google.navigation:q=0,51.5".
    val gmmIntentUri = Uri.parse("google.navigation:q=" + (lat ?: 0) + "," + (lng ?: 0))
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    // NEW_TASK lets a Context that is not an Activity start the intent.
    mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mapIntent.setPackage("com.google.android.apps.maps")
    // The package check uses UAirship's package manager, not the context's. If the Maps app cannot
    // handle the intent, nothing starts and only an error is logged.
    if (mapIntent.resolveActivity(UAirship.getPackageManager()) != null) {
        context.startActivity(mapIntent)
    } else {
        Log.e(TAG, "Google Maps App does not exist")
    }
}

fun logCheckinDetailsPageView(
    customreId: String,
    orderId: String,
    initialTimeInSec: String
) {
    val trackView = PageViewEvent(LOCATION_NAME, "Checkin", "Checkin")
    trackView.putString("customerId", customreId)
    trackView.putString("orderId", orderId)
    trackView.putString("initialTime", initialTimeInSec)
    Tracker.get().trackPageView(trackView)
}

fun callStore(context: Context, phoneNumber: String?) {
    // The tap is tracked before the dialer is started.
    Tracker.get().trackEvent(
        AsdaAnalyticsEvent("buttonTaps")
            .putString(
                "buttonName",
                context.getString(R.string.call_us)
            )
            .putString("name", LOCATION_NAME)
                .putString("overlayCopy", context.getString(R.string.checkin_having_issues)))

    // ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
    val intentCall = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber}"))
    intentCall.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intentCall)
}

/**
 * Scans OrderManager's orders in order and returns the first whose orderId matches; returns null
 * when none matches or the list is empty.
 */
fun getOrder(orderId: String): ViewOrderResponse.Order? {
    val orders = OrderManager.get().orders
    for (order in orders) {
        if (orderId == order.orderId) {
            return order
        }
    }
    return null
}
