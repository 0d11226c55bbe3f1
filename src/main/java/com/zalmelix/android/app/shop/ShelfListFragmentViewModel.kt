/*
 * Sends related-search analytics through the Tracker: one impression event for each shown term, up
 * to eight, and one click event for each tapped term. Every event carries the signed-in profile
 * id, or an empty string when there is none.
 */
package com.zalmelix.android.app.shop

import androidx.lifecycle.ViewModel
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.RelatedSearchClickEvent
import com.zalmelix.android.analytics.events.RelatedSearchImpressionEvent
import com.zalmelix.android.search.model.SearchTermDTO
import com.zalmelix.android.service.base.Authentication

class ShelfListFragmentViewModel:ViewModel() {

    /**
     * Positions are reported 1-based as text, so the first term goes out as "1"; searchType is
     * passed through as given.
     */
    fun sendImpressionAnalytics(searchTerm:String, itemList: List<SearchTermDTO>, searchType:String){
            // Only the first 8 terms are reported
            itemList.take(8).forEachIndexed { index, item ->
                getTracker().trackEvent(
                        RelatedSearchImpressionEvent(
                                searchTerm = searchTerm,
                                searchType = searchType,
                                customerId =getCustomerId(),
                                term =item.searchTerm,
                                position =(index+1).toString()
                        )
                )
            }
    }

    /**
     * Unlike impressions, the click position is sent exactly as passed, and searchType arrives as
     * a code that getSearchType turns into text.
     */
    fun sendClickAnalytics(searchTerm:String, clickedTerm:String,position:Int, searchType:Int){
        getTracker().trackEvent(
                RelatedSearchClickEvent(
                        searchTerm = searchTerm,
                        searchType = getSearchType(searchType),
                        customerId =getCustomerId(),
                        searchRelatedTerm =clickedTerm,
                        searchRelatedTermPosition =position.toString()
                )
        )
    }

    fun getCustomerId():String{
        return Authentication.getInstance().getProfileId()?:""
    }

    fun getTracker():Tracker{
        return Tracker.get()
    }

    fun getSearchType(searchType:Int):String{
        // 0 maps to "Refined"; every other value, negatives included, maps to "Related".
        return if (searchType == 0) "Refined" else "Related"
    }
}
