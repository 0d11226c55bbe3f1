/*
 * Specialises the shared taxonomy view model for aisle pages: it reports "Aisle" as both level and
 * type, asks for page metadata on every content fetch, and exposes the cart's SKU ids and the user
 * segments.
 */
package com.zalmelix.android.taxonomy.features.aisle.viewmodel

import android.app.Application
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class AisleViewModel(application: Application) :
    BaseTaxonomyViewModel(application) {

    override fun getTaxonomyLevel(): String {
        return "Aisle"
    }

    override fun getTaxonomyType(): String {
        return "Aisle"
    }

    override fun getTaxonomyMenuType(): String {
        return TaxonomyType.AISLE.value
    }

    override fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // The flag is set before the super call so that the base request carries it; a null
        // payload skips this step.
        shelfPageVariables.payload?.apply {
            pageMetaInfo = true
        }
        super.getPageContent(shelfPageVariables, contract)
    }

    /**
     * Returns null when there is no cart manager or no item list; items with no SKU id are
     * dropped.
     */
    fun getCartContents(): List<String>? = AsdaTaxonomyConfig.cxoCartManager?.cartItems?.mapNotNull {
        it.skuId
    }

    fun getUserSegment(): List<String>? = asdaService.getUserSegments(null, null).toUserSegmentList()
}
