/*
 * Declares how events raised by home page content are turned into actions against a
 * HomeViewModelNew. The view model is passed in on every call rather than held. A fragment manager
 * and a transition listener, both optional, are passed through for click handling.
 */
package com.zalmelix.android.home.view

import androidx.fragment.app.FragmentManager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.home.viewmodel.HomeViewModelNew
import com.zalmelix.android.restapi.cms.model.Event

interface HomeEventHandler {
    fun onHandleEvent(
        viewModel: HomeViewModelNew,
        event: Event?,
        currentFm: FragmentManager?,
        transitionListener: TransitionListener?
    )
    fun handleEventClick(
        viewModel: HomeViewModelNew,
        it: Event,
        currentFm: FragmentManager?,
        transitionListener: TransitionListener?
    )
    fun onUpdateEvent(productDetailsViewModel: HomeViewModelNew, event: Event, sourcePageId: String?)
    fun onScrollEvent(viewModel: HomeViewModelNew, tag: String?, maxPage: Int?)
    fun isValidEvent(event: BaseStateResponse<Event>): Boolean
    fun loadPageData(viewModel: HomeViewModelNew)
}
