/*
 * A placeholder search screen that shows an empty-content layout. When a search is submitted, it
 * clears its own stack and hands the search data to the shop tab of the hosting AsdaActivity. Menu
 * selections and back presses end the search action before the default handling runs.
 */
package com.zalmelix.android.app.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.zalmelix.android.R
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.restapi.search.model.AsdaSearchData

class BaseSearchFragment : SearchableFragment() {
    var currentView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view is cached in currentView and returned on later calls, so re-creating
        // the view reuses the same instance.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.no_content_container, fragmentContainer, false)
        }
        return currentView!!
    }

    override fun onSearchRequested(searchData: AsdaSearchData?) {
        super.onSearchRequested(searchData)
        popToRoot()
        // The data travels under the key "search_data"; if the host is not an AsdaActivity or has
        // no switcher, no switch happens.
        val bundle = Bundle()
        bundle.putParcelable("search_data", searchData)
        val activity = activity as? AsdaActivity
        if (activity != null) {
            val fragmentSwitcher = activity.fragmentSwitcher
            fragmentSwitcher?.switchToFragment("shop", bundle)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finishSearchAction()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed(): Boolean {
        finishSearchAction()
        return super.onBackPressed()
    }
}
