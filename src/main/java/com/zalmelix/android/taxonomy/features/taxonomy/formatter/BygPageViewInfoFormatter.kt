/*
 * Turns a personalisation result into a one-element array of BYGPageViewInfo for analytics, or
 * null when there is nothing to report. format skips items without a cin and builds an
 * AnalyticsP13ProductItem for each remaining item, carrying its clothing, rewards and HFSS flags.
 * It then wraps that list with the result's strategy id and message and the given placement.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.model.P13NResponse

class BygPageViewInfoFormatter {
    fun format(placement: String, result: P13NResponse.Result): Array<BYGPageViewInfo?>? {
        // A null or empty items list returns null before any work is done.
        if (result.items.isNullOrEmpty())
            return null

        val bygProductPageViewInfoList = arrayOfNulls<BYGPageViewInfo>(1)
        val productList = arrayListOf<AnalyticsP13ProductItem>()

        result.items?.forEach { item ->
            val cin = item?.item?.cin
            if (!cin.isNullOrEmpty()) {
                val productCin = item?.item?.cin ?: ""
                val isClothingProduct = item?.item?.isClothingProduct ?: false

                // The rewards flag is derived from the first promotion's loyalty promo type, or
                // from an empty string when there is no promotion.
                val isRewardProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                    item?.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty()
                )
                // isHfss is sent as the text "true" or "false", or as "undefined" when the flag is
                // missing.
                val isHfss = item?.item?.isHfss?.toString() ?: "undefined"
                productList.add(
                    AnalyticsP13ProductItem(
                        productCin,
                        isClothingProduct,
                        isRewardProduct,
                        isHfss
                    )
                )
            }
        }
        // hasInfo is 1 when products were collected, else null. orZero maps null to 0, so three
        // items that all lack a cin still return null.
        val hasInfo = if (productList.isNotEmpty()) {
            val xVar = 0
            // Only slot 0 is filled, and its identifier is the text "0".
            bygProductPageViewInfoList[xVar] =
                BYGPageViewInfo(
                    xVar.toString(),
                    productList,
                    result.strategyId,
                    result.strategyMessage,
                    placement
                )
            1
        } else null
        return if (hasInfo.orZero() > 0) bygProductPageViewInfoList else null
    }

}
