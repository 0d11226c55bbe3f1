/*
 * Epoxy model for a placeholder row that inflates the loading_page layout. Its bind is empty
 * because the row shows no data.
 */
package com.zalmelix.android.recipes.view.adapters.model

import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

abstract class LoadingItem : EpoxyModelWithHolder<LoadingItemHolder>() {
    override fun getDefaultLayout(): Int = R.layout.loading_page
    override fun bind(holder: LoadingItemHolder) {}
}
