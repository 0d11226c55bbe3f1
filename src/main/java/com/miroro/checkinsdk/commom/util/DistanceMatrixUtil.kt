@file:JvmName("DistanceMatrixUtil")

package com.miroro.checkinsdk.commom.util

import com.miroro.gmaps.rest.Displayable
import com.miroro.gmaps.rest.DistanceMatrix

private const val DEFAULT_ETA = 99999

/**
 * Prefers traffic-aware duration, then plain duration; with neither, falls back to DEFAULT_ETA.
 */
internal fun DistanceMatrix?.getEta(): Int {
    return (this?.durationInTraffic ?: this?.duration)?.value ?: defaultEta()
}

// Stores the fallback ETA on the matrix so later reads of its durations see it too.
private fun DistanceMatrix?.defaultEta(): Int {
    Displayable("$DEFAULT_ETA", DEFAULT_ETA).let {
        this?.duration = it
        this?.durationInTraffic = it
    }
    return DEFAULT_ETA
}

/**
 * Null when the matrix or its distance is absent; no fallback here, unlike getEta.
 */
internal fun DistanceMatrix?.getDistance(): Int? {
    return this?.distance?.value
}
