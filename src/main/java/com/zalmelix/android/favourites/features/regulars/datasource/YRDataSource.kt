/*
 * Declares how the regulars list is fetched as a flow and how analytics events about it are sent.
 * Callers collect the flow, and the tracking calls return nothing.
 */
package com.zalmelix.android.favourites.features.regulars.datasource

import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import kotlinx.coroutines.flow.Flow

internal interface YRDataSource
{
    suspend fun getYourRegulars(itemLimit: String?, isExtraProductInfoNeeded: Boolean): Flow<YRResponse>

    // productLength and products default to null, so a caller may pass only the shown-items text.
    fun trackAutobasketImpression(itemsShown: String, productLength: Int? = null, products: List<AnalyticsProductItem>? = null)

    fun trackShopRegularsButtonTap(buttonName: String, pageName: String, section: String, regularsInfo: RegularsInfo)

    fun trackRegularsImpression(itemsShown: String, products: List<AnalyticsProductItem>? = null)

    fun trackAutobasketEligibility(isEligibleForRegulars: Boolean, pageName: String)
}
