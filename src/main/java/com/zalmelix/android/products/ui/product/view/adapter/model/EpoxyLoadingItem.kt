package com.zalmelix.android.products.ui.product.view.adapter.model

import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.base.core.R

@EpoxyModelClass
abstract class EpoxyLoadingItem : EpoxyModelWithHolder<LoadingItemHolder>() {

    /**
     * The layout comes from the base core module's resources, not the product UI module.
     */
    override fun getDefaultLayout(): Int = R.layout.loading_page

    /**
     * Holder has no views to resolve, so nothing is read from it.
     */
    override fun bind(holder: LoadingItemHolder) {
        //No need to bind anything here. Just loading animation
    }
}
