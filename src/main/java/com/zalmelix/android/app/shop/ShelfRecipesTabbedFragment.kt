/*
 * Shows a search's product results and recipe results as tabs of a pager. onCreateView builds a
 * ViewPagerAdapter from the fragment's arguments (search data, special-offers and shopping-list
 * flags), headerText and the shared searchEventTriggered LiveData, then binds it to the TabLayout.
 * On tablets, selecting a tab points the host activity's refine button at either the product
 * filter or the recipe filter, depending on the page type. Filter results come back through
 * onActivityResult, which passes them on to the child result pages. Setters must run before the
 * view is created, because onCreateView reads their fields only then.
 */
package com.zalmelix.android.app.shop

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.fragments.SearchRecipeListFragment
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.view.SearchResultsFragment
import com.google.android.material.tabs.TabLayout

class ShelfRecipesTabbedFragment : SearchableFragment() {

    private var viewPager: ViewPager? = null
    private var headerText: CharSequence? = null
    private var mTaxonomy: String? = null
    private var mBannerCampaignId: String? = null
    /**
     * Shared with the adapter and starts false; the tab listener posts true after sending the
     * recipes page view, so later selections of tab 1 skip tracking while it stays true.
     */
    private val searchEventTriggered = MutableLiveData(false)
    private var refineButton: TextView? = null
    private val filtersRequestCode = 100

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.shelf_recipes_tabbed, container, false)

       // The button is looked up in the activity's layout, not this fragment's view, so it is null
       // when the activity has no such view; every refine call then does nothing.
       val topMenu = activity?.findViewById<TextView>(R.id.filter_button_breadcrumbs)
        refineButton = topMenu

        // The current field is the default, so a value from setTaxonomy survives when the
        // arguments lack the key.
        mTaxonomy = arguments?.getString(EXTRA_TAXONOMY, mTaxonomy)
        mBannerCampaignId = arguments?.getString(EXTRA_BANNER_CAMPAIGN_ID, mBannerCampaignId)

        viewPager = view.findViewById(com.zalmelix.android.slots.R.id.pager)
        activity?.also { activity ->
            viewPager?.also { viewPager ->
                val layout: TabLayout? = view.findViewById(R.id.sliding_tabs)

                // Pages are created under childFragmentManager, which is where onActivityResult
                // later finds them.
                val adapter = childFragmentManager.run {
                    ViewPagerAdapter(
                        this,
                        activity, arguments?.getParcelable(EXTRA_SEARCH_DATA),
                        arguments?.getBoolean(EXTRA_SPECIAL_OFFERS),
                        arguments?.getBoolean(EXTRA_SHOPPING_LIST),
                        this@ShelfRecipesTabbedFragment,
                        headerText,
                        searchEventTriggered
                    )
                }
                viewPager.adapter = adapter
                layout?.setupWithViewPager(viewPager)


                layout?.visibility = View.VISIBLE

                layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {

                        // Tab 1 is treated as the recipes tab. A null LiveData value fails the
                        // false check, so nothing is tracked then.
                        if (tab.position == 1 && searchEventTriggered.value == false) {
                            val eventTrackerRecipes =                                 PageViewEvent("search > Recipes",
                                "Recipe list view",
                                "Recipe list view")

                          // If RecipesManager.instance or its tracker is null, the whole chain is
                          // skipped and no event is sent, but the flag below is still set.
                          RecipesManager.instance?.apply {
                             eventTrackerRecipes.putString("searchTerm", getSearchTerm())
                             eventTrackerRecipes.putString("searchResults", getSearchResultsSize())
                             eventTrackerRecipes.putString("recipes", getRecipeIds())}?.tracker?.trackPageView(eventTrackerRecipes)



                            // postValue applies the value on the main thread later, not
                            // immediately.
                            searchEventTriggered.postValue(true)
                        }
                        context?.also { context ->
                            if (RestUtils.isTablet(context)) {
                                refineButton?.visible()

                                val page = adapter.getItem(tab.position)
                                // Pages of any other type keep whatever click listener was set
                                // before.
                                if (page is SearchResultsFragment) {
                                    setUpRefineButton()

                                } else if (page is SearchRecipeListFragment) {
                                    // A click calls setUpRecipesRefineButton, which replaces this
                                    // listener with the one that opens the recipe filter.
                                    refineButton?.setOnClickListener {
                                        setUpRecipesRefineButton(page)
                                    }
                                }
                            }
                        }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {}
                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                })
            }
        }

        return view
    }

    /**
     * The filter screen is started with this fragment and filtersRequestCode, so its result
     * arrives in onActivityResult below.
     */
    fun setUpRefineButton() {
        refineButton?.visible()
        refineButton?.setOnClickListener {
            AsdaSearchConfig.productManager.launchFilter(this@ShelfRecipesTabbedFragment, filtersRequestCode, "Search Results")
        }
    }

    /**
     * A null activeFilters passes null instead of an array; otherwise each filter is wrapped in an
     * AsdaFilter.
     */
    fun setUpRecipesRefineButton(fragment: SearchRecipeListFragment) {
        refineButton?.visible()
        refineButton?.setOnClickListener { v ->
            activity?.also {

                // The search term is read from the recipe page's arguments under
                // "extra_search_term", and an empty string is used when that key is absent.
                FilterActivity.showFilterForRecipesSearch(
                    it, 50, fragment.sortMode,
                    fragment.recipeSortOrder,
                    fragment.arguments?.getString("extra_search_term") ?: "",
                    fragment.activeFilters?.asList()?.map { filter -> AsdaFilter(filter) }?.toTypedArray(),
                    v
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is passed on, whatever its request code, to each attached child that is a
        // search-results or recipe-list page.
        childFragmentManager
            .fragments
            .filter {
                (it is SearchResultsFragment) or (it is SearchRecipeListFragment)
            }.forEach { fragment ->
                fragment.onActivityResult(requestCode, resultCode, data)
            }
    }

    /**
     * Read only in onCreateView, so a call made after the view exists does not reach the adapter.
     */
    fun setHeaderText(text: CharSequence?) {
        this.headerText = text
    }

    fun setTaxonomy(taxonomy: String?) {

        mTaxonomy = taxonomy
    }

    fun setCampaignId(campaignId: String) {
        mBannerCampaignId = campaignId
    }

    override fun onDestroyView() {
        // Posting delays detaching the adapter until the current main-thread message, including
        // super.onDestroyView, has finished.
        Handler().post {
            viewPager?.adapter = null // detach the adapter once the view has been destroyed
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written under the same keys that onCreateView reads from arguments.
        outState.putString(EXTRA_TAXONOMY, mTaxonomy)
        outState.putString(EXTRA_BANNER_CAMPAIGN_ID, mBannerCampaignId)
    }

    companion object {

        /**
         * Taxonomy and campaign id are not put in the bundle; they come only from the setters.
         * isShoppingList defaults to false.
         */
        @JvmStatic
        fun newInstance(
            searchData: AsdaSearchData,
            isSpecialOffers: Boolean,
            isShoppingList: Boolean = false
        ): ShelfRecipesTabbedFragment {
            return ShelfRecipesTabbedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_SEARCH_DATA, searchData)
                    putBoolean(EXTRA_SPECIAL_OFFERS, isSpecialOffers)
                    putBoolean(EXTRA_SHOPPING_LIST, isShoppingList)
                }
            }
        }

        const val TAG = "ShelfRecipesTabbedFragment"
        private const val EXTRA_TAXONOMY = "extra_taxonomy"
        private const val EXTRA_BANNER_CAMPAIGN_ID = "extra_banner_campaign_id"
    }
}

/**
 * Top-level and private to this file, so both the companion and the view code can use these keys.
 */
private const val EXTRA_SEARCH_DATA = "extra_search_data"
private const val EXTRA_SHOPPING_LIST = "extra_shopping_list"
private const val EXTRA_SPECIAL_OFFERS = "extra_special_offers"
