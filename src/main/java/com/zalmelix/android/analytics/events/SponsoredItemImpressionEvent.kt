/*
 * Builds a sponsored-product impression event. isInGrid picks the event name, spotlight name, list
 * name and merchandising suffix, so in-grid and other placements report separately. The taxonomy
 * id is written only when addTaxonomyId is true, and it is always written as the page name.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.SponsoredItem

class SponsoredItemImpressionEvent(
  isInGrid: Boolean,
  section: String,
  taxonomyName: String?,
  taxonomyLevel: String?,
  taxonomyId: String?,
  catMerch: String,
  totalProducts: Int,
  searchTerm: String?,
  products: List<SponsoredItem>,
  addTaxonomyId: Boolean
) : AsdaAnalyticsEvent(if (isInGrid) "sponsoredImpressionIngrid" else "sponsoredImpression") {

  init {
    putString("spotlightName", if (isInGrid) "Sponsored Products Ingrid" else "Sponsored products you might like")
    putString("section", section)
    putString("taxonomyName", taxonomyName)
    putString("taxonomyLevel", taxonomyLevel)
    if (addTaxonomyId) {
      putString("taxonomyId", taxonomyId)
    }
    putString("listName", if (isInGrid) "Sponsored Ingrid" else "Sponsored")
    putString("searchTerm", searchTerm)
    // For example, with isInGrid true, "food:dairy" gives "food>dairy > ingrid"; with isInGrid
    // false it gives "food>dairy".
    putString("categoryMerchandising", if (isInGrid) "${getCatMerch(catMerch)} > ingrid" else getCatMerch(catMerch))
    putInt("totalProducts", totalProducts)
    putList("products", products)
    putBoolean("isPageView", false)
    // taxonomyId is always written here as the page name, even when addTaxonomyId kept it out of
    // "taxonomyId".
    putString("pageName", taxonomyId)
  }

  /**
   * Turns every colon into ">" and adds no spaces.
   */
  private fun getCatMerch(catMerch: String): String {
    return catMerch.replace(":", ">")
  }
}
