/*
 * Turns taxonomy refinements, the ordered trail of selected categories, into fragments and opens
 * them. launchTaxonomy builds a TaxonomyViewInfoModel from the last refinement plus additionalInfo
 * and lets TaxonomyViewHelper choose the fragment. The fragment is pushed through
 * ProductManager.launchShopBottomTab when that switches tabs, or onto the source otherwise. When
 * no fragment results, the last refinement's url is parsed into page and dimension ids and handed
 * to MerchandisingHandler through handleClickEvent. The top offers and offers-for-you builders
 * reuse the same path with one default refinement, and the object keeps no state beyond its two
 * parsers.
 */
package com.zalmelix.android.app.shop.taxonomy.view

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.app.shop.productdetail.view.ProductManager
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.shop.view.ShopFragment
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.OffersForYouInfoFromZonesFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.helper.view.TaxonomyViewHelper
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel

internal object TaxonomyManager : ITaxonomyManager {

    /**
     * Compared in lowercase against refinement names, so the capitalisation here does not matter.
     */
    private const val SPECIAL_OFFERS = "Special Offers"
    private val deepLinkUrlParser = DeepLinkUrlParser()
    private val deepLinkUrlIdParser = DeepLinkUrlIdParser()

    override fun handleClickEvent(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        sourceFragment: Fragment,
        additionalInfo: Map<String, Any?>
    ) {
        // Without both an activity and a fragment manager, nothing happens.
        if (activity != null && fragmentManager != null) {
            // Safe casts turn missing or wrongly typed values into null; for isTempoUrl they
            // become false.
            val pageId = additionalInfo["pageId"] as? String
            val dimensionId = additionalInfo["dimensionId"] as? String
            val campaignId = additionalInfo["campaign_id"] as? String
            val isTempoUrl = additionalInfo["IS_TEMPO_URL"] as? Boolean ?: false
            // Always null, so this path never gives the merchandising handler a category name.
            val categoryName = null
            val isHampers = additionalInfo["isHampers"] as? Boolean
            val topOffersPill = additionalInfo["topOffersPill"] as? String
            // The map always carries the topOffersPill key, even when its value is null.
            val additionalAnalyticsInfoMap = mapOf("topOffersPill" to topOffersPill)

            MerchandisingHandler.handleCmsMerchandisingEvent(
                activity,
                fragmentManager,
                sourceFragment,
                pageId,
                dimensionId,
                campaignId,
                isTempoUrl,
                categoryName,
                isHampers,
                additionalAnalyticsInfoMap)
        }
    }

    override fun getTopOffersFragment(
        context: Context,
        pageId: String?,
        queryString: String?,
        taxonomy: String,
        source: Fragment?,
        refinements: ArrayList<Refinement>?,
        additionalInfo: Map<String, String>?
    ): BaseFragment? {
        // A null list becomes one default Refinement with "top_offers" as its sixth argument. A
        // given but empty list yields no fragment, since the details lookup needs a last element.
        val refinement = refinements ?: ArrayList<Refinement>().apply {
            add(Refinement(null, null, null, null, null, "top_offers"))
        }

        return getTaxonomyFragmentDetails(context, refinement, additionalInfo)?.second
    }

    override fun processArguments(fragment: Fragment?) {
        // Only FeaturedFragment arguments are processed; any other fragment, or null, is ignored.
        if (fragment is FeaturedFragment) {
            MerchandisingHandler.processArguments(fragment)
        }
    }

    override fun launchTaxonomy(source: Fragment?, refinements: ArrayList<Refinement>?, additionalInfo:Map<String, String>?) {
        // "Recipes" is opened through the merchandising handler instead of a taxonomy page
        if (refinements?.firstOrNull()?.name?.equals("recipes", ignoreCase = true) == true
            && source != null && source.activity != null
        ) {
            MerchandisingHandler.handleCmsMerchandisingEvent(
                source.activity as Activity, null, null, "recipes", null, null, false, null, null, null)
            return
        }
        // For the non-recipes path, a source that is not a BaseFragment ends with nothing pushed,
        // even though a fragment may have been built.
        val fragmentDetails = getTaxonomyFragmentDetails(source?.context, refinements, additionalInfo)
        val name = fragmentDetails?.first
        val fragment = fragmentDetails?.second
        if (source is BaseFragment) {
            if (fragment != null) {
                // When the shop tab was switched to but its top fragment is not a BaseFragment,
                // the safe cast drops the push.
                val shopTab = ProductManager.launchShopBottomTab(source)
                if (shopTab != null) {
                    (shopTab as? BaseFragment)?.push(fragment, name)
                } else {
                    source.push(fragment, name)
                }
            } else {
                // The fallback takes the url of the last refinement and parses the same input
                // twice: once for the page id, and once for the dimension id and the tempo-url
                // flag.
                val deeplink = refinements?.lastOrNull()?.url
                val pageId = deepLinkUrlParser.parse(DeepLinkUrlParserInputModel(deeplink, null))
                val dimensionIdAndIsTempoUrl = deepLinkUrlIdParser.parse(
                    DeepLinkUrlParserInputModel(deeplink, null)
                )
                val dimensionId = dimensionIdAndIsTempoUrl.first
                val isTempoUrl: Boolean = dimensionIdAndIsTempoUrl.second
                handleClickEvent(
                    source.activity,
                    source.getCurrentFragmentManager(), source,
                    mapOf(
                        "pageId" to pageId,
                        "dimensionId" to dimensionId,
                        "campaign_id" to additionalInfo?.get("campaign_id"),
                        "IS_TEMPO_URL" to isTempoUrl
                    )
                )
            }
        }
    }

    override fun launchShop(source: Fragment?) {
        if (source is BaseFragment && source.context != null) {
            source.pushNoAnimation(ShopFragment(), false)
        }
    }

    /**
     * Returns null for null or empty refinements. Otherwise it pairs the last refinement's name
     * with its fragment, which may itself be null. For example, [Food, Bakery] yields the name
     * "Bakery".
     */
    fun getTaxonomyFragmentDetails(
        context: Context?,
        refinements: ArrayList<Refinement>?,
        additionalInfo: Map<String, String>?
    ): Pair<String?, BaseFragment?>? {
        val refinement = refinements?.lastOrNull()
        refinement?.let {
            return Pair(it.name,
                getTaxonomyFragment(context, refinement, refinements, additionalInfo))
        }
        return null
    }

    private fun getTaxonomyFragment(
        context: Context?,
        refinement: Refinement,
        refinements: ArrayList<Refinement>?,
        additionalInfo: Map<String, String>?
    ): BaseFragment? {
        val hierarchyId = refinement.hierarchyId
        val taxonomyId = refinement.taxonomyId
        // The store id comes from the session metadata at call time, not from the refinement.
        val storeId = AsdaTaxonomyConfig.asdaService.lastStoreIdFromSessionMetadata
        val categoryId = additionalInfo?.get("category_id")
        val taxonomyPath = getTaxonomyPathFromRefinements(refinements)
        val campaignId = additionalInfo?.get("campaign_id")
        val isSpecialOffer = additionalInfo?.get("isSpecialOffer") ?: ""
        val genericPageURL = additionalInfo?.get("event_page_url")
        var finalGenericPageURL = genericPageURL
        // An event link supplies its own url only when additionalInfo has no non-empty
        // event_page_url; a caller-provided url always wins.
        if (refinement.linkType == "event" && !refinement.url.isNullOrEmpty() && genericPageURL.isNullOrEmpty()) {
            finalGenericPageURL = refinement.url
        }

        val taxonomyViewInfoModel = TaxonomyViewInfoModel(
            hierarchyId,
            taxonomyId,
            refinement.name,
            storeId,
            taxonomyPath,
            campaignId,
            categoryId, isSpecialOffer.toBoolean() || (refinement.linkType?.equals("specialOffers", ignoreCase = true) == true),
            eventPageUrl = finalGenericPageURL,
            refinements = refinements,
            pageName = additionalInfo?.get("pageName"),
            linkType = refinement.linkType,
            childCount = refinement.childCount,
            pageType = additionalInfo?.get("page_type"),
            isViewInShelf = additionalInfo?.get("isViewInShelf"),
            previousModule = additionalInfo?.get("previousModule"),
            searchTerm = additionalInfo?.get("searchTerm"),
            risSearchPosition = additionalInfo?.get("risSearchPosition"),
            topOffersPillUrl = additionalInfo?.get("topOffersPill")
        )
        // A name equal to "Special Offers" in any case forces the "special_offers" type; a null
        // name keeps refinement.type.
        val refinementType = if (refinement.name?.lowercase()
                .equals(
                    SPECIAL_OFFERS.lowercase()
                )
        ) "special_offers" else refinement.type
        return TaxonomyViewHelper().getFragment(taxonomyViewInfoModel, refinementType)
    }

    private fun getTaxonomyPathFromRefinements(refinements: ArrayList<Refinement>?): String? {
        // The early return makes null refinements give null. Otherwise names are joined after
        // "shop > ", so [Food, Bakery] gives "shop > Food > Bakery", an empty list gives "shop >
        // ", and a null name prints as "null".
        return "shop > ${refinements?.map { it.name }?.joinToString(" > ") ?: return null}"
    }

    override fun getOffersForYouFragment(context: Context, pageId: String?, queryString: String?, taxonomy: String, source: Fragment?, refinements: ArrayList<Refinement>?, additionalInfo: Map<String, String>?,): BaseFragment? {
        // A null list becomes one default Refinement with "Offers for you" as its sixth argument;
        // the rest follows getTopOffersFragment.
        val refinement = refinements ?: ArrayList<Refinement>().apply {
            add(Refinement(null, null, null, null, null, "Offers for you"))
        }

        return getTaxonomyFragmentDetails(context, refinement, additionalInfo)?.second
    }


    override fun getOffersForYouStateFromZones(zones: List<Zone>?): OffersForYouInfo? {
        // The formatter receives null as its second argument.
        return getOffersForYouInfoFromZonesFormatter().format(zones, null)
    }

    /**
     * Creates a new formatter on each call.
     */
    private fun getOffersForYouInfoFromZonesFormatter() = OffersForYouInfoFromZonesFormatter()

    override fun getDimensionIds(additionalInfo: Map<String, Any?>): List<String>? {
        // Splits on every hyphen, so "12-34" gives [12, 34] and "" gives one empty id. A missing
        // or non-String value gives null.
        return (additionalInfo["dimensionId"] as? String)?.split("-")
    }

}
