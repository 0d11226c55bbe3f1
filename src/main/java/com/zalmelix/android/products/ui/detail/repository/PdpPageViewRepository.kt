/*
 * Builds and sends the product details page view event, with the product code in the page name and
 * optional search and product data attached.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem

class PdpPageViewRepository : BaseRepository() {
    fun execute(
        cin: String,
        isHampers: Boolean?,
        previousSearchModule: String?,
        searchTerm: String?,
        products: List<AnalyticsProductItem>?
    ) {
        // For the product code "123", the page name becomes "Product Detail : 123".
        val pageView = PageViewEvent(
            "Product Detail : $cin",
            "Product Details",
            "Product Details"
        ).apply {
            putString("storeId", asdaService.lastStoreIdFromSessionMetadata)
            // The products, hamper flag, previous module and search term are added only when they
            // are non-null, so missing values leave no key in the event.
            products?.let { putArray("products", it.toTypedArray()) }
            // Inside this apply, toString() is called on the Boolean, so the value stored is
            // "true" or "false".
            isHampers?.apply {  putString("isHamperView",toString()) }
            previousSearchModule?.let { putString("previousModule", it) }
            searchTerm?.let { putString("searchTerm", it) }

        }


        getTracker().trackPageView(pageView)
    }
}
