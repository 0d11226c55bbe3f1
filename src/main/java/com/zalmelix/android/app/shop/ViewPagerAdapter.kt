/*
 * Supplies the two pages of a tabbed search screen: page 0 shows product search results and page 1
 * shows a recipe list for the same search text. Both pages are built from the shared searchData.
 * Their callbacks lead back to shelfRecipesTabbedFragment, to searchEventTriggered or to
 * FilterActivity. setPrimaryItem lets the parent fragment reconfigure its refine button for
 * whichever page is current. Page titles come from string resources on the activity.
 */
package com.zalmelix.android.app.shop

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.R
import com.zalmelix.android.analytics.info.AnalyticsBannerInfo
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.view.adapter.CustomFragmentPagerAdapter
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.recipes.view.fragments.SearchRecipeListFragment
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.search.model.SearchResultsInfoModel
import com.zalmelix.android.search.view.SearchResultsFragment

// Two tabs: product search results and recipe search results
class ViewPagerAdapter(
    val manager: FragmentManager,
    private val activity: Activity,
    private val searchData: AsdaSearchData?,
    private val isSpecialOffers: Boolean? = false,
    val isShoppingList: Boolean? = false,
    private val shelfRecipesTabbedFragment: ShelfRecipesTabbedFragment,
    private val headerText: CharSequence?,
    private val searchEventTriggered: MutableLiveData<Boolean>
) : CustomFragmentPagerAdapter(manager) {

    /**
     * Fixed at two, so the pager only asks for positions 0 and 1; the else branches below serve
     * only as fallbacks.
     */
    private val TAB_COUNT = 2


    override fun getCount(): Int {
        return TAB_COUNT
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Comparing the nullable flags with == true turns null into false before they go into
            // the parcelable model.
            0 -> SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        "search_info",
                        SearchResultsInfoModel(searchData, isSpecialOffers == true, isShoppingList == true,)
                    )
                }

                onSearchRequested = { searchData -> shelfRecipesTabbedFragment.onSearchRequested(searchData) }
                // The cast throws ClassCastException if the event is not a Merchandising.Event;
                // each banner click is reported with the same fixed analytics labels.
                onHandleMerchandisingEvent = { event ->
                    MerchandisingHandler.handleMerchandisingEvent(this@ViewPagerAdapter.activity, manager,
                        event as Merchandising.Event, null,
                        AnalyticsBannerInfo(
                            "search redirect",
                            "mobile banner",
                            "slot 0"
                        ).buildAnalyticsBannerInfoString())
                }
            }
            // Falls back to an empty search term when searchData or its searchText is null.
            1 -> SearchRecipeListFragment.newInstance(searchData?.searchText?.toString() ?: "").apply {
                // The request code 50 matches the value passed to showFilterForRecipesSearch
                // below, so the filter result is delivered back to this fragment.
                REQUEST_CODE_FILTER = 50
                // Tablets use the refine button in the breadcrumbs bar; phones use the standard
                // filter button.
                refineButtonId = if (RestUtils.isTablet(this@ViewPagerAdapter.activity)) R.id.filter_button_breadcrumbs else R.id.filter_button
                // Observing with the fragment as lifecycle owner ends the subscription when the
                // fragment is destroyed; each search event is reposted to the fragment's own
                // triggerSearch.
                searchEventTriggered.observe(this) { triggerSearch.postValue(it) }
                // Opens the recipe filter with the fragment's current sort mode and order and the
                // term stored under extra_search_term; a null activeFilters list is passed on as
                // null.
                onRefineClicked = { view ->
                    FilterActivity.showFilterForRecipesSearch(this.activity as Activity,
                        this,
                        50,
                        sortMode,
                        recipeSortOrder,
                        this.arguments?.getString("extra_search_term") ?: "",
                        activeFilters?.map { AsdaFilter(it) }?.toTypedArray(),
                        view)
                }
            }
            else -> Fragment()
        }
    }

    /**
     * Called each time a page becomes the current one, so the parent's refine button always tracks
     * the visible tab.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
        super.setPrimaryItem(container, position, fragment)

        if (fragment is SearchRecipeListFragment)
            shelfRecipesTabbedFragment.setUpRecipesRefineButton(fragment)
        else if (fragment is SearchResultsFragment)
            shelfRecipesTabbedFragment.setUpRefineButton()
    }

    /**
     * Both positions resolve through the activity, so the titles follow its current locale
     * resources.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> activity.getString(R.string.tab_search_items)
            1 -> activity.getString(R.string.tab_search_recipes)
            else -> ""
        }
    }
}
