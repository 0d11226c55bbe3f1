/*
 * Loads CMS page content for a link-save promotion and records its page view. getPageContent
 * builds shelf variables from the current page number, an optional preview date, the promotion id
 * as page id, the page type the repository resolves for "appLinksave", and the user's segments. It
 * then hands them, with the v3 link-save contract, to the page-content repository.
 * trackPageViewEvent sends linkSaveTitle, which callers set beforehand, to the page-view tracker.
 */
package com.zalmelix.android.taxonomy.features.linksave.viewmodel

import android.app.Application
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class LinkSaveViewModel(application: Application) : BaseTaxonomyViewModel(application) {

    var linkSaveTitle : String? =  null

    override fun getTaxonomyType(): String = TAXONOMY_TYPE
    /**
     * The menu type reuses the taxonomy type, so both report "List Page".
     */
    override fun getTaxonomyMenuType(): String = getTaxonomyType()

    fun getPageContent(promotionId: String?, previewDate: String? = null) {
        val variables = getShelfVariables(promotionId, previewDate)
        pageContentRepository.execute(variables, CMS_PAGE_CONTENT_CONTRACT)
    }

    fun getShelfVariables(promotionId: String?, previewDate: String? = null): CMSShelfVariablesV2 =
        CMSShelfVariablesV2().apply {
            // currentPageNumber is read when the variables are built, so any paging state must be
            // advanced before getPageContent is called.
            page = currentPageNumber
            this.previewDate = previewDate
            payload = Payload(pageId = promotionId, pageType = pageContentRepository.getPageType("appLinksave"))
            // Segments are fetched with two null arguments, the same call getUserSegment makes.
            userSegments = asdaService.getUserSegments(null, null).toUserSegmentList()
        }

    fun getUserSegment(): List<String>? = asdaService.getUserSegments(null, null).toUserSegmentList()

    companion object {
        const val TAXONOMY_TYPE = "List Page"
        const val CMS_PAGE_CONTENT_CONTRACT = "mobile/cms/v3/linksave"
    }

    fun trackPageViewEvent(eventModel: TaxonomyPageEventModel?) {
        // linkSaveTitle is read at call time; if it has not been set, the model gets a null title.
        val model = TaxonomyPageViewInfoModel(linkSaveTitle, eventModel, null, "Link save page")
        model.analyticsTaxonomy = TAXONOMY_TYPE
        pageViewTrackerRepository.execute(model)
    }
}
