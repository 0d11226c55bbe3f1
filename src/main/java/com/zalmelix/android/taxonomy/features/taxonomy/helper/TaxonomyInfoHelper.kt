/*
 * Prepares data for taxonomy pages: a map of analytics and page keys drawn from a
 * TaxonomyViewInfoModel, the UpdateType for a CMS event, and the refinement list stored on the
 * view model. Refinements come from the taxonomy menu manager when it has any for the page.
 * Otherwise they are built from the page's ancestors plus the page itself.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.helper

import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.PageMetaInfo
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel

class TaxonomyInfoHelper {

  fun getAdditionalInfoMap(pageNameForAnalytics: String, categoryMerchandising: String, viewInfo: TaxonomyViewInfoModel?,
                           taxonomyPathNames: String? = null): MutableMap<String, Any?> {
    // Both pageName and categoryMerchandising get categoryMerchandising, while
    // pageNameForAnalytics only fills the p13n key. Calling toString on a null viewInfo or id
    // yields the text "null".
    val additionalInfoMap = mutableMapOf<String,Any?>(
      "pageName" to categoryMerchandising,
      "categoryMerchandising" to categoryMerchandising,
      "keyHookLogicPageId" to "BrowseApp",
      "keyHookLogickeyword" to "category",
      "keyHookLogicPageNum" to "1",
      "dimensionId" to viewInfo?.hierarchyId.toString(),
      "taxonomyId" to viewInfo?.taxonomyId.toString(),
      "isScrollable" to true,
      "campaign_id" to viewInfo?.bannerCampaignId,
      "event_page_url" to viewInfo?.eventPageUrl,
      "TAXONOMY_PATH_NAMES" to taxonomyPathNames,
      "isSpecialOffer" to viewInfo?.isSpecialOffers,
      "p13n_cartridge_strategy_title" to pageNameForAnalytics
    ).also { additionalInfo ->
        viewInfo?.refinements?.let { refinements ->
            additionalInfo["refinements"] = refinements
        }

      // These keys are added only for non-null values, so readers find them absent rather than
      // mapped to null.
      viewInfo?.isViewInShelf?.let { isViewInShelf ->
          additionalInfo["isViewInShelf"] = isViewInShelf
      }
      viewInfo?.previousModule?.let { previousModule ->
          additionalInfo["previousModule"] = previousModule
      }
      viewInfo?.searchTerm?.let { searchTerm ->
          additionalInfo["searchTerm"] = searchTerm
      }
      viewInfo?.risSearchPosition?.let { position ->
          additionalInfo["risSearchPosition"] = position
      }

    }
    return additionalInfoMap
  }

  fun getUpdateType(eventType: EventType?): UpdateType {
    // A null event type, or any type other than REPLACE and PREPEND, falls back to APPEND.
    return when (eventType) {
      EventType.REPLACE -> UpdateType.REPLACE
      EventType.PREPEND -> UpdateType.PREPEND
      else -> UpdateType.APPEND
    }
  }

  fun updateRefinements(taxonomyViewInfoModel: TaxonomyViewInfoModel, pageMetaInfo: PageMetaInfo) {
    // Does nothing unless both the hierarchy id and the type are non-empty, and in that case
    // existing refinements are left as they are.
    if (!pageMetaInfo.hierarchyId.isNullOrEmpty() && !pageMetaInfo.taxonomyType.isNullOrEmpty()) {
      val refinements = AsdaCMSConfig.taxonomyMenuManager.getRefinements(pageMetaInfo.hierarchyId, pageMetaInfo.taxonomyType)
      if (refinements.isNotEmpty()) {
        taxonomyViewInfoModel.refinements = refinements
      } else {
        taxonomyViewInfoModel.refinements = getRefinements(pageMetaInfo)
      }
    }
  }

  fun getRefinements(
    pageMetaInfo: PageMetaInfo
  ): MutableList<Refinement> {
    // Ancestors come first in their given order with nulls dropped, then the page itself, so two
    // ancestors give three refinements.
    val refinements = mutableListOf<Refinement>()
    pageMetaInfo.ancestors?.filterNotNull()?.forEach { ancestors ->
      refinements.add(
        Refinement(
          hierarchyId = ancestors.taxonomyId,
          name = ancestors.taxonomyName,
          type = ancestors.taxonomyType
        )
      )
    }
    refinements.add(
      Refinement(
        hierarchyId = pageMetaInfo.taxonomyId,
        name = pageMetaInfo.taxonomyName,
        type = pageMetaInfo.taxonomyType
      )
    )
    return refinements
  }
}
