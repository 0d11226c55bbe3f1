package com.zalmelix.android.app.dynamic.manager

import android.content.Context
import com.zalmelix.android.abtestingframework.implementation.sitespect.constants.SitespectP13NMetrics
import com.zalmelix.android.app.dynamic.ComponentMap
import com.zalmelix.android.restapi.service.data.cms.BannerBase
import com.zalmelix.android.restapi.service.data.cms.BannerCarousel
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.HookLogic
import com.zalmelix.android.restapi.service.data.cms.ProductList
import com.zalmelix.android.utils.CMSUtils as UtilsCMSUtils

/**
 * Helpers of the dynamic (cartridge) CMS pages: dimension parameters of a page's navigation
 * state ("N=123 456&Ns=price"), page ids, banner look-ups and the query parameters of the ad
 * requests, which come from [UtilsCMSUtils].
 */
object CMSUtils {
    const val HOME_PAGE_HOOK_LOGIC_ID = "HomepageApp"
    const val HOME_PAGE_HOOK_LOGIC_KEYWORD = "Homepage"

    /** Value of [param] in a navigation state such as "N=5&Nrpp=60&Ns=x" (a leading "?" or path is skipped); null when absent. */
    @JvmStatic
    fun getDimensionParameter(dimensionId: String?, param: String?): String? {
        if (dimensionId == null || param == null) return null
        val query = dimensionId.substringAfter('?')
        for (pair in query.split('&')) {
            val index = pair.indexOf('=')
            if (index > 0 && pair.substring(0, index) == param) {
                return pair.substring(index + 1)
            }
        }
        return null
    }

    /** The value of [param] split by [regex]; null when the parameter is absent. */
    fun getDimensionParameterRegex(dimensionId: String?, param: String?, regex: String): Array<String>? {
        val value = getDimensionParameter(dimensionId, param) ?: return null
        return value.split(Regex(regex)).filter { it.isNotEmpty() }.toTypedArray()
    }

    /** Token [pos] of the value of [param] split by [regex]; null when there is no such token. */
    fun getDimensionParamRegexByPos(dimensionId: String?, param: String?, regex: String, pos: Int): String? {
        return getDimensionParameterRegex(dimensionId, param, regex)?.getOrNull(pos)
    }

    fun getId(pageId: String?): String = UtilsCMSUtils.getId(pageId)

    /** The id a page is known by: the shelf id on shelf pages, the dimension id elsewhere. */
    fun getPageValue(pageId: String?, dimensionId: String?, categoryId: String?): String? {
        return if (getId(pageId) == PageId.SHELF_ID && categoryId != null) categoryId else dimensionId
    }

    /** SiteSpect impression metric of a page, by the id name of its page path; 0 when it has none. */
    fun getP13NImpressionMetric(pageId: String?): Int {
        return when (getId(pageId)) {
            PageId.AISLE_ID -> SitespectP13NMetrics.AISLE_IMPRESSION
            PageId.CATEGORY_ID -> SitespectP13NMetrics.CATEGORY_IMPRESSION
            PageId.DEPARTMENT_ID -> SitespectP13NMetrics.DEPARTMENT_IMPRESSION
            PageId.SKU_ID -> SitespectP13NMetrics.PDP_IMPRESSION
            else -> 0
        }
    }

    /** Points a home page hook-logic cartridge at the home page rule. */
    fun updateHomePageHookLogic(hookLogic: HookLogic) {
        hookLogic.pageId = HOME_PAGE_HOOK_LOGIC_ID
        hookLogic.apiKeywordName = HOME_PAGE_HOOK_LOGIC_KEYWORD
    }

    fun hasProductList(cartridges: List<Content>?): Boolean {
        return cartridges?.any { it is ProductList } ?: false
    }

    /**
     * The first banner carousel in the content tree; with [withMediaOnly] only one that holds at
     * least one banner with a media url.
     */
    fun getEligibleCarouselBanners(contentManager: ContentManager?, content: Content?, withMediaOnly: Boolean): BannerCarousel? {
        return flatten(content).filterIsInstance<BannerCarousel>().firstOrNull { carousel ->
            !withMediaOnly || carousel.mediaItems?.any { !it.mediaURL.isNullOrEmpty() } == true
        }
    }

    /**
     * The banners mapped into [componentMap] (carousel items excluded); with [withMediaOnly] only
     * those that have a media url.
     */
    fun getEligibleBanners(contentManager: ContentManager?, componentMap: ComponentMap?, withMediaOnly: Boolean): List<Content> {
        val banners = componentMap?.cartridges.orEmpty().flatMap { flatten(it) }
            .filter { it is BannerBase && it !is BannerCarousel }
        return if (withMediaOnly) {
            banners.filter { it !is com.zalmelix.android.restapi.service.data.cms.BannerStatic || !it.mediaURL.isNullOrEmpty() }
        } else banners
    }

    private fun flatten(content: Content?): List<Content> {
        if (content == null) return emptyList()
        val out = mutableListOf(content)
        listOf(content.contents, content.headerContent, content.secondaryNav, content.mainContent,
            content.rightContent, content.footerContent, content.banners, content.dynamicSlot)
            .forEach { slot -> slot?.forEach { out.addAll(flatten(it)) } }
        return out
    }

    fun addCriteoApiQueryParameters(context: Context): HashMap<String, String?> =
        UtilsCMSUtils.addCriteoApiQueryParameters(context)

    fun monetizationCmsQueryParameters(): HashMap<String, String?> =
        UtilsCMSUtils.monetizationCmsQueryParameters()
}
