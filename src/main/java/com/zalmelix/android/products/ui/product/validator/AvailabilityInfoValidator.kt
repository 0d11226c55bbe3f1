/*
 * Answers availability and sale questions for a catalog product by turning its availability info
 * into an integer code with AvailabilityFormatter and comparing that code. A separate method maps
 * a one-letter status string onto the same codes.
 */
package com.zalmelix.android.products.ui.product.validator

import com.zalmelix.android.products.ui.product.formatter.AvailabilityFormatter
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

/**
 * Availability codes: 0 available, 1 coming soon, 2 invalid item, 3 out of stock.
 */
class AvailabilityInfoValidator {

    private val availabilityFormatter = AvailabilityFormatter()

    fun isUnavailable(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Boolean {
        // A missing record counts as unavailable here, while the other checks pass null straight
        // to the formatter.
        if (availabilityInfo == null) return true

        return when (getAvailability(availabilityInfo)) {
            2,
            3 -> true
            else -> false
        }
    }

    fun isComingSoon(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Boolean =
        getAvailability(availabilityInfo) == 1

    fun isAvailable(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Boolean =
        getAvailability(availabilityInfo) == 0

    fun isOutOfStock(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Boolean =
        getAvailability(availabilityInfo) == 3

    fun isOnSale(input: IroProductDetailsPlp.Items): Boolean {
        // All three conditions must hold, and a missing item or price makes the result false
        // because null never equals 0 or true.
        return getAvailability(input.inventory?.availabilityInfo) == 0 &&
                input.item?.bundleItemCount == 0 &&
                input.price?.isOnSale == true
    }

    fun getAvailability(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Int {
        return availabilityFormatter.format(availabilityInfo)
    }

    /**
     * Any string other than the four listed falls through to 2, the invalid-item code.
     */
    fun getAvailabilityByChar(availability: String): Int {
        return when (availability) {
            "A" -> 0
            "C" -> 1
            "O" -> 3
            "I" -> 2
            else -> 2
        }
    }
}
