/*
 * Builds a personalised-sample impression event from a colon-separated category path, search and
 * section context, a flag for whether a free sample is active, and the shown products. It
 * refreshes the timestamp first, then writes the fields, including a product count taken from the
 * list size.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import java.util.Locale

class PersonalisedSamplesImpressionEvent(
  catMerch: String,
  searchTerm: String? = null,
  section: String,
  isFreeSampleActive: Boolean,
  taxonomyName: String? = null,
  taxonomyLevel: String? = null,
  products: List<AnalyticsProductItem>
) :
  AsdaAnalyticsEvent("personalisedSample") {

  init {
    updateTimestamp()
    // For example, catMerch "food:dairy" gives "food>dairy > personalised sample", because the
    // label is lowercased with the device's default locale.
    putString("categoryMerchandising", "${getCatMerch(catMerch)} > ${"Personalised Sample".lowercase(
      Locale.getDefault())}")
    putString("listName", "Personalised Sample")
    putString("pageName", catMerch)
    putBoolean("isPageView", false)
    putBoolean("isPersonalisedSample", true)
    putBoolean("isPersonalisedSampleActive", isFreeSampleActive)
    putString("searchTerm", searchTerm)
    putString("section", section)
    // On the home page, compared without regard to case, no taxonomy id is sent; everywhere else
    // the raw catMerch is used as the id.
    putString(
      "taxonomyId",
      if (section.equals("homePage", true)) null else catMerch
    )
    putString("taxonomyName", taxonomyName)
    putString(
      "taxonomyLevel", taxonomyLevel
    )
    putInt("productLength", products.size)
    putList("products", products)
  }

  /**
   * Turns every colon into ">" and adds no spaces, so "a:b" becomes "a>b".
   */
  private fun getCatMerch(catMerch: String): String {
    return catMerch.replace(":", ">")
  }
}
