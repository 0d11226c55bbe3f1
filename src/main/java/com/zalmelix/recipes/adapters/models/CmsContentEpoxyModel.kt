/*
 * Defines an Epoxy model that inflates the dynamic_section layout and keeps its root as a
 * LithoView in the holder. On bind it makes that view visible and hands it to the loader to fill.
 */
package com.zalmelix.recipes.adapters.models

import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.R
import com.zalmelix.android.app.shop.ShelfDynamicSectionLoader
import com.facebook.litho.LithoView

@EpoxyModelClass
abstract class CmsContentEpoxyModel : EpoxyModelWithHolder<CmsContentEpoxyModel.CmsContentItemHolder>() {

    @EpoxyAttribute
    var loader: ShelfDynamicSectionLoader? = null

    inner class CmsContentItemHolder : EpoxyHolder() {
        override fun bindView(itemView: View) {
            // The cast throws if the layout's root view is not a LithoView.
            view = itemView as LithoView
        }

        lateinit var view: LithoView

    }

    override fun bind(holder: CmsContentItemHolder) {
        loader?.let {
            holder.view.visibility = View.VISIBLE
            it.bindContent(holder.view)
        }
    }

    override fun getDefaultLayout(): Int {
        return R.layout.dynamic_section
    }
}
