/*
 * Zone IDs accepted by java.util.TimeZone and java.time.ZoneId lookups.
 */
package com.zalmelix.android.restapi.constants

object TimeZoneFormat {
    const val UTC = "UTC"
    const val UK = "Europe/London"
}
