/*
 * Computes the distance between two coordinates with Location.distanceBetween, which gives metres,
 * and then converts it.
 */
package com.zalmelix.android.utils

import android.location.Location

object LocationMath {
    @JvmStatic
    fun computeDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double,
        unit: Char
    ): Double {
        val ret = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, ret)
        return convertDistance(ret[0].toDouble(), unit)
    }

    /**
     * 'M' divides by metres per mile and 'K' by 1000, so 3218.68 with 'M' gives 2.0; any other
     * unit returns metres.
     */
    fun convertDistance(dist: Double, unit: Char): Double {
        return when (unit) {
            'M' -> dist / 1609.34
            'K' -> dist / 1000
            'm' -> dist
            else -> dist
        }
    }
}
