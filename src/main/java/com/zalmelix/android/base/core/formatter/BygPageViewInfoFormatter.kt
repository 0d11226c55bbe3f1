/*
 * Turns a personalization response into BYGPageViewInfo analytics records, one per result that
 * yields product ids. format guards nulls and drops empty slots; getTrackerInfo walks the results
 * with a comma-joined id string that extractCin replaces per result.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse

class BygPageViewInfoFormatter {
    private val SEPARATOR = ","

    fun format(bygContent: PersonalizationResponse?): Array<BYGPageViewInfo>? {
        val bygResponse = bygContent ?: return null
        return bygResponse.results?.let {
            getTrackerInfo(bygResponse, it)?.filterNotNull()?.toTypedArray()
        }
    }

    fun getTrackerInfo(
        it: PersonalizationResponse,
        arrayOfResults: Array<PersonalizationResponse.Results>
    ): Array<BYGPageViewInfo?>? {
        val bygPageInfo = arrayOfNulls<BYGPageViewInfo>(arrayOfResults.size)
        var index = 0
        // Seed ids come from the response-level items' item.cin values; a result whose items are
        // not taken inherits the previous string.
        var productIds = buildString {
            it.items
                ?.filterNotNull()
                ?.mapNotNull { data ->
                    data.item?.cin
                }?.joinToString(separator = SEPARATOR)?.let {
                    append(it)
                }
        }
        arrayOfResults.forEach { results ->
            productIds = extractCin(results, productIds)
            if (productIds.length > 0) {
                bygPageInfo.set(
                    index,
                    BYGPageViewInfo(
                        (index).toString(),
                        productIds.split(SEPARATOR).map { AnalyticsP13ProductItem(it) }, results.strategyId,results.strategyMessage,it.placement
                    )
                )
                // Counts stored records only, so they sit packed at the front and each record's id
                // is its position.
                index++
            }
        }
        return if (index > 0)
            bygPageInfo
        else null
    }

    fun extractCin(
        bygResult: PersonalizationResponse.Results,
        productIds: String
    ): String{
        var productIds1 = productIds
        if (Content.checkArray(bygResult.items)) {
            productIds1 = bygResult.items
                ?.mapNotNull { refData ->
                    refData.cin
                }?.joinToString(separator = SEPARATOR)
                ?: productIds1
        }
        return productIds1
    }
}
