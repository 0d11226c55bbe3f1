package com.zalmelix.android.app.shop.specialoffers.viewmodel

import android.content.Context
import com.zalmelix.android.app.dynamic.manager.CMSUtils
import com.zalmelix.android.app.main.constants.module.ApplicationComponent
import com.zalmelix.android.app.shop.taxonomy.viewmodel.TaxonomyViewModel
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Personalization
import com.zalmelix.android.restapi.service.data.cms.Refinement
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel

/**
 * Taxonomy behaviour for the special offers pages: the all offers user segment, the category and
 * dimension id of a refinement, and the page's personalised content.
 */
open class SpecialOffersViewModel : TaxonomyViewModel() {
    val pageEventModel = TaxonomyPageEventModel()
    var prefix: String? = null

    /**
     * The all offers P13N segment, only for special offers with the setting on and a logged-in
     * user; otherwise null.
     */
    fun getUserSegment(isSpecialOffers: Boolean, appComponent: ApplicationComponent): String? {
        return if (isSpecialOffers && isAllOffersP13NEnabled(appComponent.applicationContext) && isLoggedIn()) {
            if (appComponent.sitespectAbTestEngine.hasVariation(1670683))
                USER_SEGMENT
            else USER_SEGMENT_OFFERS_ORCH
        } else {
            null
        }
    }

    fun isAllOffersP13NEnabled(context: Context): Boolean {
        return AsdaTaxonomyConfig.featureSettingManager.isAllOffersP13NEnabled(context)
    }

    /**
     * The refinement's category type; without a refinement the page is the special offers one.
     */
    fun getCategory(refinement: Refinement?): String? {
        return if (refinement == null) Refinement.TYPE_SPECIAL_OFFERS else refinement.properties?.categoryType
    }

    fun getDimensionId(refinement: Refinement?): String? {
        return refinement?.let { CMSUtils.getDimensionParameter(it.dimensionId, "N") }
    }

    /**
     * Shows every Personalization item as a vertical list without a title; true if one was found.
     */
    fun updatePersonalizationContents(contents: Array<Content>?): Boolean {
        var isUpdated = false
        contents?.forEach { content ->
            if (content is Personalization) {
                content.trackingCode = "Special Offers > All Offers"
                content.viewInfo.isHorizontal = false
                content.viewInfo.isShowTitle = false
                isUpdated = true
            }
        }
        return isUpdated
    }

    companion object {
        private const val USER_SEGMENT_OFFERS_ORCH = "|mobileAllOffersP13NOrchestration"
        private const val USER_SEGMENT = "|mobileAllOffersP13N"
    }
}
