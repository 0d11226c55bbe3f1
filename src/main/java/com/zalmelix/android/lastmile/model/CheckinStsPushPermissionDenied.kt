/*
 * Singleton check-in outcome with no fields, matched by identity in when branches.
 */
package com.zalmelix.android.lastmile.model

object CheckinStsPushPermissionDenied : CheckinEligibleOrderStatus()
