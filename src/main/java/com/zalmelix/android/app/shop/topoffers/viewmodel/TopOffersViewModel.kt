/*
 * Specialises the taxonomy ViewModel for the top offers page, holding its page event model and two
 * progress flags that both start true; the category "special_offers" maps to "Special Offers"
 * through getAnalyticsTaxonomyType.
 */
package com.zalmelix.android.app.shop.topoffers.viewmodel

import com.zalmelix.android.app.shop.taxonomy.viewmodel.TaxonomyViewModel
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Personalization
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel

class TopOffersViewModel : TaxonomyViewModel() {
    val pageEventModel = TaxonomyPageEventModel()
    var responseInProgress = true
    var loaderInProgress = true
    val category: String = "special_offers"

    /**
     * Restyles each Personalization item in place as a vertical, untitled list with a fixed
     * tracking code and reports whether any was found; other items are left alone, and an array
     * rejected by checkArray gives false.
     */
    fun updatePersonalizationContents(contents: Array<Content>): Boolean {
        var isDPContentReceived = false
        if (Content.checkArray(contents)) {
            for (content in contents) {
                when (content) {
                    is Personalization -> {
                        content.trackingCode = "Special Offers > Top Offers"
                        content.viewInfo.isHorizontal = false
                        content.viewInfo.isShowTitle = false
                        isDPContentReceived = true
                    }
                }
            }
        }
        return isDPContentReceived
    }

    companion object {
        val taxonomyName = "special offers > top offers"
    }
}
