package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

/**
 * Custom formatter to derive the value of the [IroProductDetailsPlp.AvailabilityInfo.availability] after applying a
 * predefined set of rules
 */
class AvailabilityFormatter : IFormatter<IroProductDetailsPlp.AvailabilityInfo?, Int> {

    /**
     * A null input and a null availability both map to 0, the same code as "A".
     */
    override fun format(input: IroProductDetailsPlp.AvailabilityInfo?): Int {
        if (input == null) return 0 //available
        // Any value other than "A", "C" and "O" falls through to 2, including an empty string.
        return when (input.availability ?: return 0) {
            "A" -> 0 //available
            "C" -> 1
            "O" -> 3 // out of stock
            else -> 2
        }
    }
}
