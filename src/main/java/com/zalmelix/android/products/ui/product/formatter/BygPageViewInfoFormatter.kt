/*
 * Turns a personalisation result into page-view analytics records. format passes the result to
 * getP13ProductItems, which keeps only entries whose item has a non-empty cin and maps each one to
 * an analytics product item. format then wraps that list in one page-view record carrying the
 * result's strategy id and message and the given placement.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class BygPageViewInfoFormatter {

    /**
     * Returns null when the result is null or has no products with a CIN
     */
    fun format(placement: String?, result: P13NResponse.Result?): Array<BYGPageViewInfo>? {
        result ?: return null
        val products = getP13ProductItems(result)
        if (products.isNotEmpty()) {
            // The array holds exactly one record with module number "0", however many products
            // were kept.
            return arrayOf(
                BYGPageViewInfo(
                    p13nModuleNumber = 0.toString(),
                    p13nProducts = products,
                    strategyId = result.strategyId,
                    strategyTitle = result.strategyMessage,
                    placement = placement
                )
            )
        }
        return null
    }

    fun getP13ProductItems(result: P13NResponse.Result?): List<AnalyticsP13ProductItem> {
        val productItems = result?.items?.toMutableList()
        val p13ProductItems = mutableListOf<AnalyticsP13ProductItem>()
        productItems?.forEach { productItem ->
            productItem?.item?.cin?.takeIf { !it.isNullOrEmpty() }?.run {
                // A missing item or clothing flag counts as false.
                val isClothingProduct = productItem.item?.isClothingProduct ?: false
                // If the promotion list, its first entry or its promo type is missing, an empty
                // string is passed, so the rewards lookup still runs for every kept product.
                val isAsdaRewardsProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                    productItem.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType ?: ""
                )
                // The HFSS flag is sent as the text "true" or "false", or as "undefined" when the
                // item or flag is null.
                val isHFSSProduct = productItem.item?.isHfss?.toString() ?: "undefined"

                p13ProductItems.add(
                    AnalyticsP13ProductItem(
                        productId = this,
                        isClothingEssentials = isClothingProduct,
                        isAsdaRewardsProduct = isAsdaRewardsProduct,
                        isHFSSProduct = isHFSSProduct
                    )
                )
            }
        }
        return p13ProductItems
    }
}
