/*
 * Checks whether an Activity is the main one, which accepts null. It also turns a search request
 * plus a taxonomy path into an optional Fragment paired with a String. The nested listeners report
 * search requests and whether a fragment is open.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity

import androidx.fragment.app.Fragment

import com.zalmelix.android.restapi.search.model.AsdaSearchData

interface ISearchManager {
    interface SearchRequestListener {
        fun onSearchRequest()
    }

    interface OnFragmentOpenedListener {
        fun onFragmentOpened(opened: Boolean)
    }

    fun isInMainActivity(
        activity: Activity?
    ): Boolean

    fun onSearchRequested(searchData: AsdaSearchData, taxonomyPath: String): Pair<Fragment?, String>
}
