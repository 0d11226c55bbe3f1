/*
 * Shows one app page in preview mode, chosen by the "pageType" intent extra. onCreate sets the
 * layout and action bar, then setUpPage passes the type to getFragmentBasedOnType and pushes the
 * fragment it returns. Nearly every branch attaches the bundle from getArgs, which carries an
 * isMobileAppPreview flag plus previewDate and pageId copied from the intent. Taxonomy page types
 * go through getDetails, which wraps pageId in a Refinement for TaxonomyManager. Favourites, full
 * trolley and before-you-go require a logged-in user; otherwise they start the restricted-access
 * flow, finish this activity and return null.
 */
package com.zalmelix.android.app.mobileAppPreview.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.app.shop.taxonomy.view.TaxonomyManager
import com.zalmelix.android.app.shop.view.CXOHelper
import com.zalmelix.android.base.core.processor.LinkTypeProcessor
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.view.fragments.BeforeYouGoFragment
import com.zalmelix.android.cxo.view.fragments.CXOCartPagerFragment
import com.zalmelix.android.favourites.features.favorites.view.FavoritesFragmentNew
import com.zalmelix.android.home.view.HomeFragmentNew
import com.zalmelix.android.products.ui.detail.model.ProductDetailsExtraInfo
import com.zalmelix.android.products.ui.detail.view.ProductDetailsFragment
import com.zalmelix.android.recipes.view.fragments.RecipeCollectionsFragment
import com.zalmelix.android.recipes.view.fragments.RecipeFragment
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.search.model.SearchResultsInfoModel
import com.zalmelix.android.search.view.SearchResultsFragment
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.eventpage.view.EventPageFragment
import com.zalmelix.android.taxonomy.features.linksave.view.LinkSaveFragment
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel
import com.zalmelix.android.taxonomy.features.topOffers.view.TopOffersFragment
import com.zalmelix.android.utils.view.startOnRestrictedAccess
import java.util.Locale

class MobileAppPreviewActivity : BaseAppCompatActivity() {
    override val fragmentContainer = R.id.fragment_container
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_app_preview)
        supportActionBar?.title = getString(R.string.mobile_app_preview)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // setUpPage runs after setContentView, so the layout holding fragment_container exists
        // before any fragment is pushed.
        setUpPage()
    }

    private fun setUpPage() {
        // A missing intent, extras bundle or key yields "", which matches no branch, so nothing is
        // pushed.
        val pageType = intent?.extras?.getString("pageType") ?: ""
        val fragmentBasedOnType = getFragmentBasedOnType(pageType)
        // A null result, from an unknown type or a logged-out gated branch, skips the push and
        // leaves the container empty.
        fragmentBasedOnType?.let { fragment -> push(fragment, false) }
    }

    /**
     * Maps a page type to a ready-to-show fragment, or null; only the exact strings below match,
     * and matching is case-sensitive.
     */
    private fun getFragmentBasedOnType(pageType: String): Fragment? {
        return when (pageType) {
            "app_aislePage" -> {
                // The fragment is the pair's second element. If the pair, the fragment or its
                // arguments bundle is null, the safe calls skip the merge; a missing pair or
                // fragment also makes the branch return null.
                val pair = getDetails(LinkTypeProcessor().get("aisle"))
                pair?.second?.arguments?.putAll(getArgs())
                pair?.second
            }
            "app_HomePage" -> {
                val homeFragmentNew = HomeFragmentNew()
                homeFragmentNew.arguments = getArgs()
                homeFragmentNew
            }

            "app_shelfPage" -> {
                // Same steps as the aisle branch; only the link type key passed to
                // LinkTypeProcessor differs.
                val pair = getDetails(LinkTypeProcessor().get("shelf"))
                pair?.second?.arguments?.putAll(getArgs())
                pair?.second
            }
            "app_departmentPage" -> {
                val pair = getDetails(LinkTypeProcessor().get("department"))
                pair?.second?.arguments?.putAll(getArgs())
                pair?.second
            }
            "app_categoryPage" -> {
                val pair = getDetails(LinkTypeProcessor().get("category"))
                pair?.second?.arguments?.putAll(getArgs())
                pair?.second
            }
            "app_contentPage" -> {
                val args = getArgs()
                // The event URL comes from pageId, so pageId "summer" gives "/event/summer". The
                // store id is the last one recorded in session metadata.
                val viewInfoModel = TaxonomyViewInfoModel(
                    storeId = AsdaTaxonomyConfig.asdaService.lastStoreIdFromSessionMetadata,
                    eventPageUrl = "/event/${args.getString("pageId")}",
                )
                val eventPageFragment = EventPageFragment()
                // extra_info goes into the same bundle that already holds the preview keys, so the
                // fragment receives both.
                args.putParcelable("extra_info", viewInfoModel)
                eventPageFragment.arguments = args
                eventPageFragment
            }
            "app_searchPage" -> {
                val args = getArgs()
                // pageId is used as the search term and treated as a suggestion-type search.
                val searchDataREST = AsdaSearchData(
                    args.getString("pageId"),
                    SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null)
                val searchResultsInfoModel = SearchResultsInfoModel(
                    searchDataREST, false, false
                )
                val searchResultsFragment = SearchResultsFragment()
                // search_info is built in its own bundle and then merged into args, so the final
                // arguments hold the preview keys and search_info together.
                val bundle = Bundle()
                bundle.putParcelable("search_info",
                    searchResultsInfoModel)
                args.putAll(bundle)
                searchResultsFragment.arguments = args
                searchResultsFragment
            }
            "app_productDetailsPage" -> {
                // Only pageId is read from the preview bundle here; a missing pageId becomes an
                // empty item id.
                val pageId = getArgs().getString("pageId")
                val extraInfo = ProductDetailsExtraInfo(itemId = pageId ?: "")
                ProductDetailsFragment.newInstance(extraInfo)
            }
            "app_recipes" -> {
                val args = getArgs()
                // The recipe variant comes from a separate "type" extra; a missing or unrecognised
                // value falls through to the plain recipe list.
                when (intent?.extras?.getString("type") ?: "") {
                    "curated" -> {
                        // curatedId serves as both the search term and the title; the title is
                        // upper-cased in the default locale, so "bbq" becomes "BBQ".
                        val fragment = RecipeFragment.newInstance(
                            searchTerm = intent?.extras?.getString("curatedId") ?: "",
                            isCurated = true,
                            recipeTitle = (intent?.extras?.getString("curatedId") ?: "").uppercase(Locale.getDefault()),
                            facets = null)
                        // Preview keys are merged into the bundle that newInstance created. If
                        // that bundle is null, apply is skipped and the arguments stay null.
                        fragment.arguments = fragment.arguments?.apply { putAll(args) }
                        fragment
                    }
                    "collections" -> {
                        val fragment = RecipeCollectionsFragment()
                        fragment.arguments = args
                        fragment
                    }
                    else -> {
                        // Covers every other type value, including an empty one: no search term,
                        // not curated, blank title.
                        val fragment = RecipeFragment.newInstance(
                            searchTerm = null,
                            isCurated = false,
                            recipeTitle = "",
                            facets = null)
                        fragment.arguments = fragment.arguments?.apply { putAll(args) }
                        fragment
                    }
                }
            }
            "app_favourites" -> {
                // fragment stays null when logged out, so after the restricted-access screen
                // starts and this activity finishes, setUpPage has nothing to push.
                var fragment: FavoritesFragmentNew? = null
                if (Authentication.getInstance().isLoggedIn()) {
                    fragment = FavoritesFragmentNew()
                    fragment.arguments = getArgs()
                } else {
                    startOnRestrictedAccess(activity = this,
                        contentDescription = R.string.fragment_title_favourites,
                        "",
                        null)
                    finish()
                }
                fragment
            }
            "app_fullTrolley" -> {
                var fragment: CXOCartPagerFragment? = null
                if (Authentication.getInstance().isLoggedIn()) {
                    // The cart toggle is switched on only for logged-in users, before the cart
                    // pager is created.
                    CXOHelper().toggleCartFragment(true)
                    fragment = CXOCartPagerFragment()
                    fragment.arguments = getArgs()
                } else {
                    startOnRestrictedAccess(activity = this,
                        contentDescription = R.string.fragment_title_cart,
                        "",
                        null)
                    finish()
                }
                fragment
            }
            "app_topOffers" -> {
                val args = getArgs()
                val bundle = Bundle()
                // Copying args into a new bundle and then adding extra_info gives the fragment
                // every preview key plus the store-scoped view model.
                bundle.putAll(args)
                bundle.putParcelable("extra_info", TaxonomyViewInfoModel(
                    storeId = AsdaTaxonomyConfig.asdaService.lastStoreIdFromSessionMetadata
                ))
                val topOffersFragment = TopOffersFragment()
                topOffersFragment.arguments = bundle
                topOffersFragment
            }
            "app_beforeYouGo" -> {
                var fragment: BeforeYouGoFragment? = null
                if (Authentication.getInstance().isLoggedIn()) {
                    fragment = BeforeYouGoFragment()
                    fragment.arguments = getArgs()
                } else {
                    startOnRestrictedAccess(activity = this,
                        contentDescription = R.string.fragment_title_cart,
                        "",
                        null)
                    finish()
                }
                fragment
            }
            "appLinksave" -> {
                val linkSaveFragment =
                    LinkSaveFragment.newInstance(getArgs().getString("pageId"), "")
                linkSaveFragment.arguments?.putAll(getArgs())
                linkSaveFragment
            }
            else -> {
                null
            }
        }
    }

    /**
     * Builds a single Refinement whose only set fields are the link type and the intent's pageId,
     * with everything else null, and asks TaxonomyManager for the matching screen. Callers use
     * only the fragment half of the returned pair.
     */
    private fun getDetails(pageName: String?): Pair<String?, BaseFragment?>? {
        return TaxonomyManager.getTaxonomyFragmentDetails(
            this, arrayListOf(
                Refinement(
                    null, null, null, null, null,
                    pageName,
                    intent.getStringExtra("pageId"),
                    null, null, null)), null)
    }

    /**
     * Builds a new bundle on every call, so a caller can add to it without affecting other
     * callers. previewDate and pageId are stored as null when the intent lacks them.
     */
    private fun getArgs(): Bundle {
        val previewDate = intent?.getStringExtra("previewDate")
        val pageId = intent?.getStringExtra("pageId")
        return Bundle().apply {
            putBoolean("isMobileAppPreview", true)
            putString("previewDate", previewDate)
            putString("pageId", pageId)
        }
    }
}
