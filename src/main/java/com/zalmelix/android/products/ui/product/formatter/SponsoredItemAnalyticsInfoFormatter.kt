/*
 * Builds the analytics attribute map for a sponsored product. It mixes context values passed in
 * additionalInfo, a size read from the item's additional properties, and fixed labels that differ
 * between the in-grid and the standalone placement. Missing keys become entries with null values
 * rather than absent entries.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class SponsoredItemAnalyticsInfoFormatter {

    /**
     * For categoryMerchandising, colons become ">" and a fixed suffix is appended, followed by " >
     * ingrid" in the grid. For example, "a:b" becomes "a>b" plus that suffix. The key stays null
     * when the source value is absent.
     */
    fun format(
        additionalInfo: Map<String, Any?>,
        isInGrid: Boolean,
        item: IroProductDetailsPlp.Items
    ): MutableMap<String, Any?> =
        mutableMapOf(
            "section" to additionalInfo["M10N_SECTION"],
            "listName" to if (isInGrid) "Sponsored Ingrid" else "Sponsored",
            "totalProducts" to item.additionalProperties["hooklogic_size"],
            "searchTerm" to additionalInfo["SEARCH_KEYWORDS"],
            "taxonomyId" to if (
                additionalInfo["cin"]?.toString().isNullOrEmpty()
            ) {
                // taxonomyId is filled only when "cin" is missing, null or renders as empty text;
                // any non-empty cin leaves it null.
                additionalInfo["categoryMerchandising"]
            } else {
                null
            },
            "taxonomyLevel" to additionalInfo["taxonomyLevel"],
            "taxonomyName" to additionalInfo["taxonomyName"],
            "categoryMerchandising" to additionalInfo["categoryMerchandising"]?.toString()?.let { it.replace(":",">") + " > hooklogic" + if (isInGrid) " > ingrid" else "" },
            "spotlightName" to if (isInGrid) "Sponsored Products Ingrid" else "Sponsored products you might like",
        )
}
