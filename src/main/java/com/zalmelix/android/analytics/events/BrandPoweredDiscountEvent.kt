/*
 * Builds a "brandPoweredDiscount" analytics event from the merchandising path, the section,
 * optional search and taxonomy values and the products shown. All attributes are written in the
 * init block.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem

/**
 * Event posted for the "Brand Powered Discount" product list.
 */

class BrandPoweredDiscountEvent(
    catMerch: String,
    searchTerm: String? = null,
    section: String,
    taxonomyName : String? = null,
    taxonomyLevel : String? = null,
    products: List<AnalyticsProductItem>
):AsdaAnalyticsEvent("brandPoweredDiscount") {
    init {
        updateTimestamp()
        // Colons in catMerch become '>' and " > brand discount" is appended, so "home:food" gives
        // "home>food > brand discount".
        putString("categoryMerchandising", "${getCatMerch(catMerch)} > brand discount")
        putString("listName", "Brand Powered Discount")
        putString("pageName", catMerch)
        putBoolean("isPageView", false)
        putString("searchTerm", searchTerm)
        putString("section", section)
        // taxonomyId is the raw catMerch, except when the section equals "homePage" ignoring case,
        // where it is null.
        putString("taxonomyId",if(section.equals("homePage", true)) null else catMerch)
        putString("taxonomyName",taxonomyName)
        putString("taxonomyLevel",taxonomyLevel)
        // The count is taken from the list itself, so productLength always matches the products
        // posted.
        putInt("productLength", products.size)
        putList("products",products)
    }

    private fun getCatMerch(catMerch: String): String {
        return catMerch.replace(":", ">")
    }
}
