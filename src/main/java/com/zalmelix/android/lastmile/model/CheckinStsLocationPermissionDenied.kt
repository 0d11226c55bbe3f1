/*
 * Data-free singleton outcome in the sealed check-in result hierarchy.
 */
package com.zalmelix.android.lastmile.model

object CheckinStsLocationPermissionDenied : CheckinEligibleOrderStatus()
