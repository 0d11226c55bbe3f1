/*
 * Contract for the product details screen's event handling, with most methods taking the
 * ProductDetailsViewModel to act on. It covers loading page data by item id, validating and
 * handling CMS events, reacting to scrolling by tag and page limit, and routing event clicks
 * through a fragment manager and transition listener.
 */
package com.zalmelix.android.products.ui.detail.view

import androidx.fragment.app.FragmentManager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.products.ui.detail.viewmodel.ProductDetailsViewModel
import com.zalmelix.android.restapi.cms.model.Event

interface ProductDetailsEventHandler {

    fun onUpdateEvent(
        productDetailsViewModel: ProductDetailsViewModel,
        event: Event,
        sourcePageId: String?
    )

    fun loadPageData(viewModel: ProductDetailsViewModel, itemId: String)

    fun isValidEvent(event: BaseStateResponse<Event>): Boolean

    fun onScrollEvent(
        viewModel: ProductDetailsViewModel,
        tag: String?,
        maxPage: Int?
    )

    fun handleEventClick(
        it: Event,
        currentFm: FragmentManager?,
        transitionListener: TransitionListener?
    )

    /**
     * The fragment manager and transition listener may be null here and in handleEventClick.
     */
    fun onHandleEvent(
        viewModel: ProductDetailsViewModel,
        event: Event?,
        currentFm: FragmentManager?,
        transitionListener: TransitionListener?,
        itemId: String
    )
}
