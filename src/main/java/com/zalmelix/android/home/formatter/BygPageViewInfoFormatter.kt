/*
 * Turns a recommendation response into an analytics page-view payload. Each result item with a
 * non-empty cin becomes one product entry. All entries go into a single page-view record, tagged
 * with the response's strategy fields and the given placement. The record sits in a one-slot
 * array, and the method returns null when no item had a cin.
 */
package com.zalmelix.android.home.formatter

import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.model.P13NResponse

class BygPageViewInfoFormatter {

    /**
     * Returns null for a null result, for empty items, or when no item has a cin; otherwise slot 0
     * holds the record. For example, three items where one has a blank cin give one record listing
     * two products.
     */
    fun format(placement:String?,result: P13NResponse.Result?): Array<BYGPageViewInfo?>? {
        var data =
            arrayOfNulls<BYGPageViewInfo>(1)
        // Rises exactly when a product is added, so i > 0 matches products being non-empty at the
        // end.
        var i =0
        if (!result?.items.isNullOrEmpty()) {

            val products = ArrayList<AnalyticsP13ProductItem>()
            result?.items?.forEach {
                if (!it?.item?.cin.isNullOrEmpty()) {
                    i++
                    val cin = it?.item?.cin ?: ""
                    val isClothesMilitary = it?.item?.isClothingProduct ?: false
                    // Only the first promotion's loyalty type is checked; when there is no
                    // promotion, an empty string is passed instead.
                    val loyaltyProgramId = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(it?.promotionInfo?.firstOrNull()?.asdaRewards?.loyaltyPromoType ?: "")
                    // A null flag becomes the text "undefined" rather than null, so analytics
                    // always gets a string.
                    val isMustard = it?.item?.isHfss?.toString() ?: "undefined"
                    val product = AnalyticsP13ProductItem(
                        productId = cin,
                        isClothingEssentials = isClothesMilitary,
                        isAsdaRewardsProduct = loyaltyProgramId,
                        isHFSSProduct = isMustard

                    )
                    products.add(product)

                }



            }
            if(products.isNotEmpty()){
                data.set(
               0, BYGPageViewInfo(
                p13nModuleNumber = 0.toString(),
                p13nProducts = products,
                strategyId = result?.strategyId,
                strategyTitle = result?.strategyMessage,
                placement = placement

            ))}

            }

            return if(i>0) data else null
        }

    }
