package com.zalmelix.android.base.core.constants

import java.util.TimeZone

/**
 * The UK's time zone, which the shop's dates are given in.
 */
object UK {
    @JvmField
    val TIME_ZONE: TimeZone = TimeZone.getTimeZone(TimeZoneFormat.UK)
}
