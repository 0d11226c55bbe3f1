/*
 * Builds the short weight text for a product page: a pluralised bundle count when bundledItemCount
 * is positive, otherwise the weight followed by the price per unit. The builder itself is
 * returned, so callers may append to it.
 */
package com.zalmelix.android.products.ui.detail.calculator

import android.content.Context
import android.text.TextUtils
import com.zalmelix.android.product.ui.R

class PdpWeightCalculator {

    private val comaSeparator = ", "

    fun getWeightInfo(context: Context, weight: String?, pricePerUOM: String?, bundledItemCount: Int): StringBuilder {

        val weightStringBuilder = StringBuilder()

        if (bundledItemCount > 0) {
            weightStringBuilder
                .append(
                    context.resources.getQuantityString(
                        R.plurals.bundle_contains,
                        bundledItemCount,
                        bundledItemCount
                    )
                )
        } else {
            if (!TextUtils.isEmpty(weight)) {
                weightStringBuilder.append(weight)
            }

            if (!TextUtils.isEmpty(pricePerUOM) && bundledItemCount == 0) {
                // The separator goes only between two parts: "500 g" and "2.00/kg" give "500 g,
                // 2.00/kg", while an empty weight gives just "2.00/kg".
                if (weightStringBuilder.isNotEmpty()) {
                    weightStringBuilder.append(comaSeparator)
                }
                weightStringBuilder.append(pricePerUOM)
            }
        }
        return weightStringBuilder
    }
}
