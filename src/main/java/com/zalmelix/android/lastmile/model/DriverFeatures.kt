/*
 * Immutable driver vehicle details, each null when unset, with shared string constants for
 * transport types and default colors.
 */
package com.zalmelix.android.lastmile.model

data class DriverFeatures(
    val vehicleColor: String? = null,
    val transportType: String? = null,
    val parkBayNumber: String? = null
) {
    companion object {
        const val TRANSPORT_TYPE_WALK = "Walk"
        const val TRANSPORT_TYPE_CAR = "Car"
        const val DEFAULT_CAR_COLOR = "White"
        const val DEFAULT_NO_CAR_COLOR = "Other"
    }
}
