/*
 * Produces the weight text shown for a product. Bundles get a pluralised contents string, other
 * items get the price per unit in parentheses, and the result is empty when the item or its inner
 * item is null.
 */
package com.zalmelix.android.products.ui.product.formatter

import android.content.Context

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class WeightFormatter(private val context: Context) : IFormatter<IroProductDetailsPlp.Items?, String> {

    override fun format(input: IroProductDetailsPlp.Items?): String {
        input ?: return ""
        val item = input.item ?: return ""
        /**
         * if bundleItemCount > 0 display the bundle's item count instead of the price per unit
         */
        if (item.bundleItemCount > 0) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            return context.resources.getQuantityString(
                R.plurals.bundle_contains,
                item.bundleItemCount,
                item.bundleItemCount
            )
        }
        // Only non-empty text is wrapped, so "1.20/kg" becomes "(1.20/kg)", and a missing value
        // stays "" rather than becoming "()".
        var weight: String = input.price?.priceInfo?.pricePerUom ?: ""
        if (weight.isNullOrEmpty().not()) {
            weight = "($weight)"
        }
        return weight
    }
}
