/*
 * Turns a product's in-cart quantity into the text for its quantity control: a kg amount for
 * weighted items, a whole count for the rest, and the "add" label when the amount is zero.
 */
package com.zalmelix.android.recipes.formatter

import android.content.Context
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.recipes.R
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.ProductDetails
import com.zalmelix.android.restapi.utils.orZero

class ItemQuantityFormatter(val context: Context) : IFormatter<ProductDetails.Item , String> {
    override fun format(input: ProductDetails.Item) : String {
        var quantity = input.qtyInCart.orZero()
        if (RestUtils.isZero(quantity)) {
            quantity = "0"
        }

        // Weighted items keep the decimal text; others are truncated, so "2.0" becomes "2" and
        // "0.7" becomes "0".
        var qty = "0"
        if ("Weighted".equals(input.pricePerWt, ignoreCase = true))
            qty = quantity
        else
            qty = quantity.toDouble().toInt().toString()

        // Only a non-zero weighted amount gets the unit, e.g. "1.5" gives "1.5 kg"; a weighted
        // zero falls through to the add label.
        return if (!RestUtils.isZero(qty) && "Weighted".equals(input.pricePerWt, ignoreCase = true)) {
            "$qty kg"
        } else {
            // A count truncated to zero, such as "0.7", also shows the add label.
            quantity = qty.orZero()
            if (RestUtils.isZero(quantity))
                context.getString(R.string.add_caps)
            else
                quantity
        }
    }


}
