/*
 * Hosts the check-in location screens. pushFragment reads a screen type plus order, customer and
 * phone extras from an intent and pushes the matching CheckInLocationFragment.
 * onRequestPermissionsResult handles the answer to location permission request 200. A grant is
 * tracked as a button tap and announced by a local broadcast. A denial shows a toast and goes to
 * permissionListener, which must be set before the result arrives. orderId and customerId keep the
 * last values read from an intent.
 */
package com.zalmelix.android.app.location

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.app.view.BasePermissionActivity
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.utils.Utils

class CheckInLocationActivity : BasePermissionActivity() {

    private var orderId :String? = null
    private var customerId :String? = null
    /**
     * This listener hears only about denials; grants reach other code through the local broadcast
     * instead.
     */
    var permissionListener: LocationPermissionListener? = null

    override fun pushFragment(permissionFragment: String?, intent: Intent?) {
        permissionFragment?.let { fragmentType ->
            when (fragmentType) {
                // All three permission screens require an order id. Without one the activity
                // finishes, because there is no order to check in.
                CHECK_IN_LOCATION_ALLOW, CHECK_IN_LOCATION_NO_LOCATION, CHECK_IN_LOCATION_TURN_ON -> {
                    intent?.getStringExtra(CHECK_IN_ORDER_ID)?.let {
                        orderId = it
                        customerId = intent.getStringExtra(CHECK_IN_CUSTOMER_ID)
                        push(newInstanceCheckInLocationFragment(type = fragmentType, orderId = it, customerId = customerId))
                    }
                    ?: run {
                        finish()
                        Unit
                    }
                }
                // The error screen also carries the store phone number. Here a missing order id
                // pushes nothing and leaves the activity open.
                CHECK_IN_ERROR -> {
                    intent?.getStringExtra(CHECK_IN_ORDER_ID)?.let {
                        orderId = it
                        customerId = intent.getStringExtra(CHECK_IN_CUSTOMER_ID)
                        push(newInstanceCheckInLocationFragment(type = fragmentType, orderId = it, customerId = customerId,
                            phoneNo = intent.getStringExtra(CHECK_IN_STORE_PHONE_NO)))
                    }
                }
                else -> {
                    // An unknown type is only logged, and the current screen stays as it is.
                    Log.d("CheckInLocationActivity", "Not valid fragment")
                }
            }
        } ?: run {
            // No fragment type, or the error screen could not be shown
            if (Utils.isDebug() && Utils.isDevBuild()) {
                Log.d("CheckInLocationActivity", "Not valid fragment")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
            // The default back handling runs first; then one more entry is popped from
            // fragmentManager's back stack.
            fragmentManager.popBackStack()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for any other request code are ignored here.
        if (requestCode == 200) {
            // on Receive the result for location permission
            com.zalmelix.android.utils.view.Permissions.onLocationPermissionRequestReceived(this)
            with(this) {
                // If the permission is granted then invoke the listener
                if (com.zalmelix.android.utils.view.Permissions.isLocationPermissionGranted(this)) {
                    // The grant is recorded as a tap on the allow button, tagged with the store id
                    // from the session metadata.
                    Tracker.get().trackEvent(AsdaAnalyticsEvent("buttonTap")
                        .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata)
                        .putString("buttonName", getString(R.string.allow))
                        .putString("name", "Location Permission")
                        .putString("overlayCopy", getString(R.string.checkin_location_permission_key)))
                    if (Utils.isDebug()) {
                        // show a toast in debug builds
                        Toast.makeText(this, "Location permission granted on System Dialog", Toast.LENGTH_SHORT).show()
                    }
                    // Receivers must register for the action "LocationPermissionGranted" to react
                    // to the grant.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                        Intent("LocationPermissionGranted"))
                } else {
                    // otherwise if the permission is denied then report the same to the listener
                    Toast.makeText(this, R.string.no_permission_for_location, Toast.LENGTH_SHORT).show()
                    // The raw result arrays are passed on; if no listener is set, the denial only
                    // produces the toast.
                    permissionListener?.onLocationPermissionReceived(requestCode, permissions, grantResults)
                }
            }
        }
    }

    /**
     * Callback for location permission results that were not granted.
     */
    interface LocationPermissionListener{
        fun  onLocationPermissionReceived(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    }
}
