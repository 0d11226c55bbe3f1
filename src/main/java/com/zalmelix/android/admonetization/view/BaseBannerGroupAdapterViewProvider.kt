/*
 * Base for banner group view providers that share one banner click routine. onAdBannerClick works
 * out the clicked screen and path from the banner's link type or, failing that, from its click
 * URL. It then sends ad click tracking and, when the adapter is an OnEventListener, posts a CLICK
 * event carrying a BI map. AdConfig.isNewCMSBannerClickEnabled decides whether every click or only
 * taxonomy-page clicks produce that map. The parsers and helper are created once per instance and
 * used by subclasses.
 */
package com.zalmelix.android.admonetization.view

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.helper.AdBannerViewProviderHelper
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.processor.LinkTypeProcessor
import com.zalmelix.android.base.core.view.adapter.BaseGroupAdapterViewProvider
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

abstract class BaseBannerGroupAdapterViewProvider : BaseGroupAdapterViewProvider() {

    val deepLinkUrlParser: DeepLinkUrlParser = DeepLinkUrlParser()

    val deepLinkIdParser: DeepLinkUrlIdParser = DeepLinkUrlIdParser()

    val adBannerHelper: AdBannerViewProviderHelper = AdBannerViewProviderHelper()

    /**
     * Preview mode returns before anything is sent, so neither click tracking nor a BI event goes
     * out.
     */
    fun onAdBannerClick(
        adBannerModel: AdBannerModel,
        additionalInfo: Map<String, Any?>,
        adapter: GroupAdapter
    ) {
        // Only a Boolean true stops processing; null, false or a non-Boolean value continues.
        additionalInfo["isMobileAppPreview"].let {
            if (it != null && it is Boolean && it) return //do not track analytical param
        }

        val clickUrl = adBannerModel.clickURL

        val model = DeepLinkUrlParserInputModel(clickUrl, adBannerModel.productId)
        val linkTypeProcessor = LinkTypeProcessor()
        var clickedScreen: String?
        var clickPathDetails: Pair<String, Any?>
        // With a valid link type, the screen comes from the processor and the path is the raw URL,
        // or "" when it is null, marked internal as true; otherwise both come from the deep-link
        // parsers fed the URL and product id.
        if (linkTypeProcessor.isValid(adBannerModel.linkType)) {
            clickedScreen = linkTypeProcessor[adBannerModel.linkType]
            clickPathDetails = Pair(clickUrl ?: "", true)
        } else {
            clickedScreen = deepLinkUrlParser.parse(model)
            clickPathDetails = deepLinkIdParser.parse(model)
        }

        val clickedPath = clickPathDetails.first
        val viewId = additionalInfo["viewId"] as? String
        val sourcePage = additionalInfo["sourcePage"] as? String
        val campaignId = additionalInfo["campaign_id"] as? String
        // Click tracking is sent for every non-preview click, whatever the adapter type or config
        // flag.
        handleClickEvent(adBannerModel)
        // Adapters that do not listen for events get only the tracking call above.
        if (adapter is OnEventListener) {
            /* new CMS banner click disabled: every banner click sends the BI request */
            if (!AdConfig.isNewCMSBannerClickEnabled) {
                val bannerClickMap = adBannerHelper.getBannerClickMap(
                    clickedPath,
                    sourcePage,
                    viewId,
                    clickedScreen,
                    campaignId,
                    "banner",
                    clickPathDetails.second as Boolean?//flag to identify the link is internal or not (for BI request)
                )
                // isHampers is copied as is and may be null; the top-offers pill is parsed from
                // the raw click URL, not from the resolved path.
                bannerClickMap["isHampers"] = additionalInfo["isHampers"]
                bannerClickMap["topOffersPill"] = deepLinkIdParser.parseTopOffersPillUrl(clickUrl)
                (adapter as OnEventListener).onChanged(EventType.CLICK, bannerClickMap)
            } else {
                /* new CMS banner click enabled: only taxonomy page clicks send the BI request */
                if (adBannerHelper.isTaxonomyPage(clickedScreen)) {
                    val bannerClickMap = adBannerHelper.getBannerClickMap(
                        clickedPath,
                        sourcePage,
                        viewId,
                        clickedScreen,
                        campaignId,
                        "taxonomyTile",
                        clickPathDetails.second as Boolean?//flag to identify the link is internal or not (for BI request)
                    )
                    bannerClickMap["isHampers"] = additionalInfo["isHampers"]
                    bannerClickMap["topOffersPill"] = deepLinkIdParser.parseTopOffersPillUrl(clickUrl)
                    (adapter as OnEventListener).onChanged(EventType.CLICK, bannerClickMap)
                }
            }
        }
    }

    private fun handleClickEvent(adBannerModel: AdBannerModel) {
        // A fresh tracking query object is created for each click.
        AdTrackingServiceQuery().sendAdBannerClickEvent(adBannerModel)
    }

}
