/*
 * Sealed root of check-in outcomes, so when checks over its subclasses can be exhaustive.
 */
package com.zalmelix.android.lastmile.model

sealed class CheckinEligibleOrderStatus
