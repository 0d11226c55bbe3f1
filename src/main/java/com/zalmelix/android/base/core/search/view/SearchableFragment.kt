/*
 * A fragment base that hands search bar, action bar, scan, voice, menu and back handling to an
 * ISearchableHelper. onAttach obtains the helper from AsdaBaseCoreConfig and attaches it to the
 * activity, and later callbacks and public methods forward to it. Until onAttach runs, or if the
 * provider gives null, helper is null and every helper call is skipped. A search also moves the
 * hosting activity to the "shop" fragment with the search data.
 */
package com.zalmelix.android.base.core.search.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.interfaces.IActivityController
import com.zalmelix.android.base.interfaces.IDrawerToggle
import com.zalmelix.android.base.interfaces.IFragmentSwitcher
import com.zalmelix.android.base.interfaces.ISearchBar
import com.zalmelix.android.base.interfaces.ISearchableHelper
import com.zalmelix.android.base.interfaces.Searchable
import com.zalmelix.android.restapi.search.model.AsdaSearchData

abstract class SearchableFragment : FeaturedFragment(), Searchable {
    /**
     * Assigned only in onAttach; the private setter keeps callers from replacing it.
     */
    var helper: ISearchableHelper? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val searchableHelperProvider =
            AsdaBaseCoreConfig.searchableHelperProvider
        helper = searchableHelperProvider.getHelper()
        helper?.onAttach(requireActivity())
    }

    override fun onStart() {
        // The helper starts before super.onStart, and the action bar flag passed to it is always
        // true.
        helper?.onStart(requireActivity(), shouldSetActionBarOnStart(), this)
        super.onStart()
    }

    private fun shouldSetActionBarOnStart(): Boolean {
        return true
    }

    fun setActionBar(
        actionBar: ActionBar?,
        drawerToggle: IDrawerToggle?
    ) {
        helper?.setActionBar(actionBar, drawerToggle, requireActivity(), this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        helper?.onActivityCreated(savedInstanceState, requireActivity())
    }

    open fun setActionBar(
        actionBar: ActionBar?,
        drawerToggle: IDrawerToggle?,
        aClass: Class<*>,
        enableScan: Boolean
    ) {
        helper?.setActionBar(
            actionBar,
            drawerToggle,
            aClass,
            enableScan,
            requireActivity(),
            this
        )
    }

    fun finishSearchAction() {
        helper?.finishSearchAction()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A null helper and a false result both fall through to the default menu handling.
        if (helper?.onOptionsItemSelected(item) != true) {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // The helper gets the first chance at back; super is asked only if the helper does not
        // consume it.
        return helper?.onBackPressed() == true || super.onBackPressed()
    }

    /**
     * The helper is told first. Then the same data, possibly null, is bundled under "search_data"
     * and "shop" is shown, but only if the host is an IActivityController with a non-null
     * switcher.
     */
    override fun onSearchRequested(searchData: AsdaSearchData?) {
        helper?.onSearchRequested(searchData, activity)
        val bundle = Bundle().apply { putParcelable("search_data", searchData) }
        val activity = this.activity
        if (activity != null && activity is IActivityController) {
            val switcher: IFragmentSwitcher? =
                (activity as IActivityController).fragmentSwitcher
            switcher?.switchToFragment("shop", bundle)
        }
    }

    /**
     * requestCode is not forwarded; only resultCode and data reach the helper.
     */
    fun onScanResult(requestCode: Int, resultCode: Int, data: Intent) {
        helper?.onScanResult(resultCode, data, requireActivity(), this)
    }

    open fun onVoiceSearch(intent: Intent) {
        helper?.onVoiceSearch(intent, requireActivity(), this)
    }

    protected fun getSearchBar(): ISearchBar? {
        return helper?.getSearchBar()
    }

    /**
     * Unlike onStart, the helper stops after super.onStop.
     */
    override fun onStop() {
        super.onStop()
        helper?.onStop()
    }

    protected fun setDrawerToggle(drawerToggle: IDrawerToggle?) {
        helper?.setDrawerToggle(drawerToggle)
    }

    /**
     * Returns false when there is no helper.
     */
    fun onSystemSearchRequested(): Boolean {
        return helper?.onSystemSearchRequested() == true
    }

    protected fun getDrawerToggle(): IDrawerToggle? {
        return helper?.getDrawerToggle()
    }
}
