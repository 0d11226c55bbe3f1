/*
 * Shows a static disclaimer layout inside a FeaturedFragment. Each time its view is built, it sets
 * the inherited pageViewEvent before inflating. newInstance takes no arguments, so every instance
 * is the same.
 */
package com.zalmelix.android.products.ui.disclaimer.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.product.ui.R

class NewProductDisclaimerFragment: FeaturedFragment() {
    companion object {
        @JvmStatic
        fun newInstance() =
            NewProductDisclaimerFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The page name is built from the two labels through concatStringArgs, and the event is
        // reassigned on every onCreateView, so a recreated view replaces it.
        pageViewEvent = PageViewEvent(AsdaAnalyticsEvent.concatStringArgs("Product Detail","disclaimer"),"Product Details","Product Details")
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_product_desclaimer, container, false)
    }
}
