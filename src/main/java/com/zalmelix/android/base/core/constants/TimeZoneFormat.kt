/*
 * Holds IANA time zone IDs for UK local time and for UTC, as strings.
 */
package com.zalmelix.android.base.core.constants

object TimeZoneFormat{

    const val UK = "Europe/London"
    const val UTC = "UTC"

}
