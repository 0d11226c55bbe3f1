/*
 * Stateless singleton outcome carrying no data; callers match it by identity.
 */
package com.zalmelix.android.lastmile.model

object CheckinNotPermittedOnTablet: CheckinEligibleOrderStatus()
