/*
 * Hosts the favourites screen as a tab pager whose pages are child fragments. onCreateView only
 * looks up the pager, tab strip and loading view, and onViewCreated builds the tab titles, hands
 * them to FavPagerAdapter and opens the page requested through dynamicArguments. Tab order and
 * page content both come from the single listTabs list, which the page listener also reads.
 * Searches pop this screen's stack and pass the query to the fragment switcher's "shop" entry.
 * Back presses pop the current stack before falling through to the activity, and onDestroyView
 * drops the view references until the next view is created.
 */
package com.zalmelix.android.app.shop

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.R
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.settings.FeatureSettingManager
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.favourites.features.favorites.view.FavoritesFragmentNew
import com.zalmelix.android.favourites.features.regulars.YRUtils
import com.zalmelix.android.favourites.features.regulars.view.RegularsLandingFragment
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.recipes.view.fragments.FavRecipeListFragment
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.google.android.material.tabs.TabLayout

/**
 * Argument keys read from dynamicArguments in onViewCreated: the index of the page to open, and a
 * flag that is passed on to FavPagerAdapter.
 */
const val POSITION = "position"
const val FREQUENTLY_BOUGHT = "frequently_bought"

class FavoritesFragment : SearchableFragment() {

    private val TAG = "FavoritesFragment"
    private var tabLayout: TabLayout? = null
    private var progress: View? = null
    private var pager: ViewPager? = null
    private var numTabs: Int = 0
    private var favPagerAdapter: FavPagerAdapter? = null
    /**
     * Tab titles in display order. FavPagerAdapter and the page listener hold this same list
     * object, so it is cleared and refilled on each view creation rather than replaced.
     */
    private var listTabs: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fav_container_fragment, container, false)
        pager = v.findViewById(R.id.pager)
        tabLayout = v.findViewById(R.id.tab_layout)
        progress = v.findViewById(R.id.loading_view)
        return v
    }

    override fun onSearchRequested(searchData: AsdaSearchData?) {
        // Popped while still attached: super switches to the shop tab, which detaches this fragment.
        popToRoot()
        super.onSearchRequested(searchData)
        // The search data goes under the "search_data" key to the "shop" entry of the activity's
        // fragment switcher; if the activity is not an AsdaActivity, nothing is switched.
        val bundle = Bundle()
        bundle.putParcelable("search_data", searchData)
        ((activity) as? AsdaActivity)?.fragmentSwitcher?.switchToFragment(
            "shop",
            bundle
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var position = 0
        var isFrequentlyBought = false
        // The arguments are read only once. Inside apply, the assignment clears the fragment's
        // dynamicArguments property while getInt still reads the captured bundle, so a later view
        // recreation falls back to page 0 and a false flag.
        dynamicArguments?.apply {
            isFrequentlyBought = getBoolean(FREQUENTLY_BOUGHT, false)
            dynamicArguments = null
            position = getInt(POSITION, 0)
        }

        tabLayout?.setupWithViewPager(pager)
        tabLayout?.visibility = View.VISIBLE
        listTabs.clear()

        // The default order is Products, then Recipes. When Your Regulars is enabled and the user
        // is eligible, its title goes in at index 1, giving Products, Your Regulars, Recipes, so
        // Recipes sits at index 1 or 2.
        listTabs.addAll(listOf(
                view.context.getString(R.string.label_products),
            view.context.getString(R.string.label_recipes)
        ))

        if (FeatureSettingManager.isYourRegularsEnabled(view.context) && YRUtils.userEligibilityForYR) {
            listTabs.add(1, view.context.getString(R.string.label_regulars))
        }

        // The adapter is attached before setCurrentItem so that the requested page exists;
        // ViewPager clamps a position past the last tab to the last tab.
        favPagerAdapter = FavPagerAdapter(childFragmentManager, isFrequentlyBought, view.context, listTabs)
        pager?.adapter = favPagerAdapter
        pager?.setCurrentItem(position)


        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

            // Other pages leave the loading view's visibility unchanged; only selecting the
            // Recipes title hides it.
            override fun onPageSelected(pageNumber: Int) {

                Log.e(TAG, "page selected $pageNumber")

                // Recipes is found by its title, so its index follows whether Your Regulars is shown.
                if (listTabs.getOrNull(pageNumber) == view.context.getString(R.string.label_recipes)) {
                    progress?.visibility = View.GONE
                }

            }
        })

    }


    /**
     * Builds the page for a tab by matching its title text against fixed strings, and any title
     * that matches none of them gets a FavoritesFragmentNew. FragmentPagerAdapter keeps created
     * pages in the fragment manager, so getItem runs only for positions that have no page yet.
     */
    inner class FavPagerAdapter(fm: FragmentManager, private val isFrequentlyBought: Boolean, private val ctx: Context,
                                private val listTabs: ArrayList<String>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (listTabs[position]) {
                "Products" -> {
                    FavoritesFragmentNew()
                }
                "Your Regulars" -> {
                    RegularsLandingFragment()
                }
                "Recipes" -> {
                    // The recipes list gets request code 50. Its refine callback opens the recipe
                    // favourites filter with that same code and the list's current sort mode, sort
                    // order, sort index and active filters, so the filter screen starts from the
                    // list's present state.
                    val frag = FavRecipeListFragment.newInstance()
                    frag.REQUEST_CODE_FILTER = 50
                    frag.onRefineClicked = {
                        FilterActivity.showFilterForRecipesFavorites(
                                frag.activity,
                                frag,
                                50,
                                frag.sortMode,
                                frag.recipeSortOrder, frag.sortIndex, frag.activeFilters?.map({ AsdaFilter(it) })?.toTypedArray(), it
                        )
                    }
                    frag
                }
                else -> {
                    FavoritesFragmentNew()
                }
            }
        }

        /**
         * The tab count follows listTabs, so adding or removing a title changes the number of
         * pages and tabs together.
         */
        override fun getCount(): Int {
            return listTabs.size
        }

        override fun getPageTitle(position: Int): String {
            return listTabs[position]
        }

    }

    /**
     * The helper gets the first chance to handle the press. Otherwise one entry is popped from the
     * current fragment manager's back stack, the action bar title goes back to the favourites
     * title because this is the parent fragment, and the press counts as handled.
     */
    override fun onBackPressed(): Boolean {

        if (helper?.onBackPressed() == true) {
            return true
        }

        val fragMan: FragmentManager? = getCurrentFragmentManager()

        // An empty stack, or an IllegalStateException thrown by the pop, falls through to false so
        // that the activity handles the press.
        if (fragMan?.backStackEntryCount.orZero() > 0) {
            try {
                fragMan?.popBackStackImmediate()

                if (isParentFragment()) {
                    val activity = activity
                    if (activity != null && activity is AsdaActivity) {
                        activity.supportActionBar?.title = activity.getString(R.string.fragment_title_favourites)
                    }
                }
                return true
            } catch (e: IllegalStateException) {
            }

        }
        return false
    }

    /**
     * The references are cleared after super so that no views outlive the destroyed hierarchy;
     * onCreateView and onViewCreated assign them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        pager = null
        tabLayout = null
        progress = null
        favPagerAdapter = null
    }

    /**
     * Always true, which makes onBackPressed restore the favourites title after each pop.
     */
    override fun isParentFragment() = true
}
