/*
 * Connects an ExtendedSearchView, found inside the action bar's custom view, to the hosting
 * activity and a Searchable. setActionBar finds the bar once, then attaches suggestion sources,
 * searchable info, a scan button and listeners that send queries to the Searchable. The lifecycle
 * and navigation callbacks (back, home, stop, search request) collapse the bar through
 * finishSearchAction and turn the drawer indicator back on. A ShopSearch exists only when the bar
 * offers a recent-search DB, and scan and voice results go to it. onAttach should run before
 * setActionBar, because it sets the scan flag and the close runnable that setActionBar reads.
 */
package com.zalmelix.android.search.view

import android.app.Activity
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.interfaces.IActivityController
import com.zalmelix.android.base.interfaces.IDrawerToggle
import com.zalmelix.android.base.interfaces.ISearchBar
import com.zalmelix.android.base.interfaces.ISearchableHelper
import com.zalmelix.android.base.interfaces.Searchable
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.datasource.RecentSearchDB
import com.zalmelix.android.search.data.ShopSearch
import com.zalmelix.android.search.datasource.provider.ShopSuggestionProvider

class SearchableHelper : ISearchableHelper {
    private var drawerToggle: IDrawerToggle? = null

    override fun getDrawerToggle(): IDrawerToggle? = drawerToggle

    override fun setDrawerToggle(drawerToggle: IDrawerToggle?) {
        this.drawerToggle = drawerToggle
    }
    /**
     * Created in onAttach. It is posted with a delay when the bar closes and removed when the bar
     * expands, so the "collapsed" broadcast is sent only if the bar stays closed.
     */
    private var mOnCloseSearchViewRunnable: Runnable? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so that
     * thread needs a Looper.
     */
    private val mHandler = Handler()
    private var mSearchBar: ExtendedSearchView? = null
    /**
     * Throws NullPointerException if called before setActionBar, onActivityCreated or
     * setExtendedSearchView has set the bar.
     */
    override fun getSearchBar(): ISearchBar = mSearchBar!!
    /**
     * Set in onAttach and used as enableScan by the shorter setActionBar overload; it stays false
     * if onAttach was not called.
     */
    private var mScanPossible = false
    private var mShopSearch: ShopSearch? = null

    override fun onAttach(activity: Activity) {
        mScanPossible = AsdaSearchConfig.mainController.canScanBarcode(activity)
        mOnCloseSearchViewRunnable = Runnable { SearchViewStateChange.broadcast(activity, false) }
    }

    /**
     * Acts only when the activity implements IActivityController and the caller asks for it. The
     * activity's own action bar and drawer toggle are used.
     */
    override fun onStart(activity: Activity, shouldSetActionBar: Boolean, searchable: Searchable) {
        if (activity is IActivityController) {
            if (shouldSetActionBar) {
                val mainController = activity as IActivityController
                setActionBar(
                    mainController.baseActionBar, mainController.drawerToggle, activity,
                    searchable
                )
            }
        }
    }


    override fun setActionBar(
        actionBar: ActionBar?,
        drawerToggle: IDrawerToggle?,
        activity: Activity,
        searchable: Searchable
    ) {
        // The !! throws if no main activity class is configured. That class selects which
        // SearchableInfo the bar loads.
        setActionBar(
            actionBar, drawerToggle, AsdaSearchConfig.mainController.getMainActivityClass()!!,
            mScanPossible, activity, searchable
        )
    }

    override fun setActionBar(
        actionBar: ActionBar?,
        drawerToggle: IDrawerToggle?,
        aClass: Class<*>,
        enableScan: Boolean,
        activity: Activity,
        searchable: Searchable
    ) {
        // Stored before the null checks, so finishSearchAction uses this toggle even when there is
        // no action bar or custom view.
        this.drawerToggle = drawerToggle
        if (actionBar == null) {
            return
        }

        val searchBarView = actionBar.getCustomView() ?: return

        // The lookup runs only on the first call. Later calls reuse the same bar but rebind its
        // providers and listeners.
        if (mSearchBar == null) {
            mSearchBar = ViewUtil
                .findViewById(searchBarView, AsdaSearchConfig.mainController.getSearchId())
                    as ExtendedSearchView?

            // Only create a ShopSearch when the search bar provides a recent search DB
            val recentSearchDB = mSearchBar?.getRecentSearchDB()
            mShopSearch = if (recentSearchDB != null) ShopSearch(recentSearchDB) else null
        }

        val searchManager = activity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Each call builds a new suggestion provider and a new recent-search DB named
        // "recent_product_searches".
        mSearchBar?.setSuggestionsProvider(
            ShopSuggestionProvider(activity),
            RecentSearchDB(activity, "recent_product_searches")
        )

        mSearchBar?.setSearchableInfo(
            searchManager.getSearchableInfo(ComponentName(activity.getApplicationContext(), aClass))
        )
        mSearchBar?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // This captures the drawerToggle parameter, not the field, so a later
                // setDrawerToggle does not change which toggle this listener uses.
                if (drawerToggle != null) {
                    drawerToggle.setBaseDrawerIndicatorEnabled(false)
                }
            }
        })
        mSearchBar?.enableScanButton(
            enableScan,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AsdaSearchConfig.mainController.launchBarcodeScanner(activity)
                    // Collapses the bar right after the scanner is launched, so the scan result
                    // returns to a closed search view.
                    finishSearchAction()
                }
            })
        mSearchBar?.setOnSuggestionClickListener(object : ISearchBar.OnSuggestionClickListener {
            override fun onItemSelected(searchData: AsdaSearchData) {
                searchable.onSearchRequested(searchData)
            }

            override fun onQuerySubmitted(query: String) {
                // Typed text is sent as an exact-type search whose third argument is null.
                searchable.onSearchRequested(
                    AsdaSearchData(
                        query,
                        SearchData.SearchType.SEARCH_TYPE_EXACT,
                        null
                    )
                )
            }
        })


        // The up-arrow handling and state broadcasts are set up only in the main activity.
        if (isInMainActivity(activity)) {
            mSearchBar?.setOnCloseListener {
                actionBar.setDisplayHomeAsUpEnabled(false)
                mOnCloseSearchViewRunnable?.let { mHandler.removeCallbacks(it) }
                // Example: if the bar closes and expands again within 200 ms, the expand listener
                // removes this pending runnable, so no "false" broadcast is sent.
                mOnCloseSearchViewRunnable?.let { mHandler.postDelayed(it, 200L) }
                false
            }

            mSearchBar?.setOnSearchViewExpandedEventListener {
                actionBar.setDisplayHomeAsUpEnabled(true)
                mOnCloseSearchViewRunnable?.let { mHandler.removeCallbacks(it) }
                SearchViewStateChange.broadcast(activity, true)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?, activity: Activity) {
        // Handles recreation from saved state when the bar has not been found yet. It finds the
        // bar, rebuilds ShopSearch, and after 100 ms collapses the bar and restores the drawer
        // indicator in place of the up arrow.
        if (savedInstanceState != null
            && mSearchBar == null
            && activity is IActivityController
        ) {
            val controller = activity as IActivityController
            val actionBar = controller.baseActionBar ?: return
            val contentView = actionBar.getCustomView() ?: return
            mSearchBar = ViewUtil.findViewById(
                contentView,
                AsdaSearchConfig.mainController.getSearchId()
            ) as ExtendedSearchView?
            val recentSearchDB = mSearchBar?.getRecentSearchDB()
            mShopSearch = if (recentSearchDB != null) ShopSearch(recentSearchDB) else null
            mSearchBar?.postDelayed({
                mSearchBar?.setIconified(true)
                mSearchBar?.setIconified(true)
                mSearchBar?.clearFocus()
                controller.baseActionBar?.setDisplayHomeAsUpEnabled(false)
                controller.drawerToggle?.setBaseDrawerIndicatorEnabled(true)
                finishSearchAction()
            }, 100)
        }
    }

    override fun finishSearchAction() {
        mSearchBar?.collapse()

        drawerToggle?.setBaseDrawerIndicatorEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes Home only when the bar is expanded. Otherwise it returns false so other
        // handlers can process the item.
        if (item.getItemId() == android.R.id.home) {
            if (mSearchBar?.isIconified() == false) {
                finishSearchAction()
                return true
            }
        }

        return false
    }

    override fun onBackPressed(): Boolean {
        // A null bar compares as "not false", so back is not consumed when there is no bar.
        if (mSearchBar?.isIconified() != false) {
            return false
        }

        finishSearchAction()
        return true
    }

    override fun onSearchRequested(searchData: AsdaSearchData?, activity: Activity?) {
        finishSearchAction()
        drawerToggle?.closeCart(true)
    }

    override fun onScanResult(resultCode: Int, data: Intent, activity: Activity, searchable: Searchable) {
        // Scan results are dropped when no ShopSearch exists. Exceptions thrown while handling
        // them are logged, not rethrown.
        if (mShopSearch == null) {
            return
        }

        try {
            mShopSearch?.onScanResult(activity, searchable, resultCode, data)
        } catch (e: Exception) {
            Log.w(TAG, "Error in onScanResult", e)
        }
    }

    override fun onVoiceSearch(intent: Intent, activity: Activity, searchable: Searchable) {
        if (mShopSearch == null) {
            return
        }

        try {
            mShopSearch?.onVoiceSearchResult(activity, searchable, intent)
        } catch (e: Exception) {
            Log.w(TAG, "Error in onVoiceSearch", e)
        }
    }

    override fun onStop() {
        finishSearchAction()
    }

    override fun onSystemSearchRequested(): Boolean {
        // Returns false when the bar is missing or already expanded, so the caller can fall back
        // to its default search behaviour.
        if (mSearchBar?.isIconified() == true) {
            mSearchBar?.setIconified(false)
            return true
        }

        return false
    }

    override fun isInMainActivity(activity: Activity): Boolean {
        return AsdaSearchConfig.searchManager.isInMainActivity(activity)
    }

    /**
     * Setting the bar here makes setActionBar skip its lookup, so mShopSearch is not created from
     * this bar.
     */
    fun setExtendedSearchView(searchView: ExtendedSearchView) {
        mSearchBar = searchView
    }

    companion object {
        const val TAG: String = "SearchableFragment"
    }
}
