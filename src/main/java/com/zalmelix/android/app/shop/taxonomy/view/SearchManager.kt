/*
 * Turns a search request into a ShelfRecipesTabbedFragment paired with a breadcrumb title, reading
 * string resources from the application context. The breadcrumb differs for barcode scans, but the
 * fragment header always shows the searched text. The taxonomy path given to the fragment is made
 * to end with a "search" segment.
 */
package com.zalmelix.android.app.shop.taxonomy.view

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shop.ShelfRecipesTabbedFragment
import com.zalmelix.android.base.interfaces.ISearchManager
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.TaxonomyPathEndFormatter

/**
 * Builds the search results screen and its bread crumb title for a search request
 */
internal object SearchManager : ISearchManager {

    private val taxonomyPathEndFormatter = TaxonomyPathEndFormatter()

    override fun onSearchRequested(searchData: AsdaSearchData, taxonomyPath: String): Pair<Fragment, String> {
        val appContext = AsdaApplication.getComponent().application
        var breadCrumbTitle: String

        val searchFragment = ShelfRecipesTabbedFragment.newInstance(searchData, false)
        breadCrumbTitle = getBreadCrumbTitle(searchData)
        // The header is built from searchText even for barcode scans, whose breadcrumb uses the
        // scan header instead.
        searchFragment.setHeaderText(appContext.getString(R.string.search_title, searchData.searchText))
        searchFragment.setTaxonomy(getTaxonomy(taxonomyPath))
        return Pair(searchFragment, breadCrumbTitle)
    }

    private fun getTaxonomy(taxonomyPath: String): String {
        var taxonomy = taxonomyPath
        // Appends "search" only when the formatter reports the path does not already end with it,
        // so repeated searches do not stack the segment.
        if ("search" != taxonomyPathEndFormatter.format(taxonomyPath)) {
            taxonomy = AsdaAnalyticsEvent.concatStringArgs(taxonomy, "search")
        }
        return taxonomy
    }

    private fun getBreadCrumbTitle(searchData: AsdaSearchData): String {
        val appContext = AsdaApplication.getComponent().application
        return if (searchData.isBarcodeScanSearch) {
            appContext.getString(R.string.scan_barcode_shelf_header_text)
        } else {
            appContext.getString(R.string.search_title, searchData.searchText)
        }
    }

    override fun isInMainActivity(activity: Activity?): Boolean {
        // A null activity gives false.
        return activity is AsdaActivity
    }

}
