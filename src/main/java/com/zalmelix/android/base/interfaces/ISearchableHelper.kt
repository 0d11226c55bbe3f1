/*
 * Drives an activity's search UI through its lifecycle calls: onAttach, onActivityCreated, onStart
 * and onStop. Scan results, voice search and search requests are handed the Activity and the
 * Searchable they act on. The drawer toggle is state: setDrawerToggle and setActionBar supply it,
 * and getDrawerToggle reads it back.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.ActionBar

import com.zalmelix.android.restapi.search.model.AsdaSearchData

interface ISearchableHelper {

    fun getSearchBar(): ISearchBar

    fun onStart(activity: Activity, shouldSetActionBar: Boolean, searchable: Searchable)

    fun onAttach(activity: Activity)

    fun onStop()

    fun onScanResult(resultCode: Int, data: Intent, activity: Activity, searchable: Searchable)

    fun onVoiceSearch(
            intent: Intent,
            activity: Activity,
            searchable: Searchable
    )

    /**
     * Both arguments are nullable here, unlike isInMainActivity, which requires a non-null
     * Activity.
     */
    fun onSearchRequested(searchData: AsdaSearchData?, activity: Activity?)

    fun onSystemSearchRequested(): Boolean

    fun onOptionsItemSelected(item: MenuItem): Boolean

    fun onBackPressed(): Boolean

    fun setDrawerToggle(drawerToggle: IDrawerToggle?)

    fun finishSearchAction()

    fun setActionBar(
            actionBar: ActionBar?,
            drawerToggle: IDrawerToggle?,
            activity: Activity,
            searchable: Searchable
    )

    /**
     * Extends the four-argument setActionBar with a Class and an enableScan flag.
     */
    fun setActionBar(
            actionBar: ActionBar?,
            drawerToggle: IDrawerToggle?,
            aClass: Class<*>,
            enableScan: Boolean,
            activity: Activity,
            searchable: Searchable
    )

    fun isInMainActivity(activity: Activity): Boolean

    fun getDrawerToggle(): IDrawerToggle?

    fun onActivityCreated(savedInstanceState: Bundle?, activity: Activity)
}
