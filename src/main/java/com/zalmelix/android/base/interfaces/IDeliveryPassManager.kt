/*
 * Contract for turning ISO timestamp strings into milliseconds and trimming trailing zeros.
 */
package com.zalmelix.android.base.interfaces

interface IDeliveryPassManager {
    fun getTimeInMillisFromIso(iso8601string: String?): Long
    fun parseIso8610Timestamp(timestamp: String?): Long
    fun removeTrailingZeros(value: String?): String?
}
