/*
 * Specialises the shared taxonomy view model for the offers page. The page name serves as both
 * taxonomy and menu type. Before page loading is handed to the base class, the request type is
 * filled in and the payload gets cart SKUs and the personalisation profile id.
 */
package com.zalmelix.android.taxonomy.features.offersForYou.viewmodel

import android.app.Application
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class OffersForYouViewModel(application: Application) : BaseTaxonomyViewModel(application) {

    companion object {
        const val PAGE_NAME_OFFERS_FOR_YOU = "Offers For You"
        const val BFF_CONTRACT = "mobile/cms/v3/topOffers"
    }

    override fun getTaxonomyType(): String {
        return OffersForYouViewModel.PAGE_NAME_OFFERS_FOR_YOU
    }

    override fun getTaxonomyMenuType(): String {
        return getTaxonomyType()
    }

    init {
        taxonomyName = OffersForYouViewModel.PAGE_NAME_OFFERS_FOR_YOU
    }

    override fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // A type the caller already set is kept; otherwise the page name is used with its first
        // letter lowercased, giving "offers For You".
        shelfPageVariables.type = shelfPageVariables.type ?: getTaxonomyType().decapitalize()

        // When the payload is null, no cart contents or profile id are attached.
        shelfPageVariables.payload?.apply {
            cartContents = getCartContents()
            profileId = AsdaTaxonomyConfig.authentication.profileIdForP13N
        }
        super.getPageContent(shelfPageVariables, contract)
    }

    fun getUserSegment(): List<String>? {
        return asdaService.getUserSegments(null,null).toUserSegmentList()
    }

    fun getCartContents(): List<String>? {
        // Null when there is no cart manager or item list; items without a skuId are dropped.
        return AsdaTaxonomyConfig.cxoCartManager?.cartItems?.mapNotNull {
            it.skuId
        }
    }

    // Possessive form of the profile's first name, or "Your" when none is known
    fun getUserName(): String{
        AsdaTaxonomyConfig.authentication.singleProfileFirstName?.let { userName ->
            if(userName.isNotEmpty()){
                // The match ignores case, so "James" becomes "James'" and "Anna" becomes "Anna's".
                val lastChar = if(userName.endsWith("s", true)) "'" else "'s"
                return "$userName$lastChar"
            }
        }
        return "Your"
    }

}
