/*
 * Zone IDs: UTC and the IANA Europe/London zone.
 */
package com.zalmelix.android.base.core

object TimeZoneFormat {
    const val UTC = "UTC"
    const val UK = "Europe/London"
}
