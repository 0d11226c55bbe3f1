/*
 * Epoxy model for a loading row that inflates loading_layout and uses its nested FoodHolder as its
 * holder type.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import android.widget.ProgressBar
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

abstract class RecipeItemLoadingEpoxyModel : EpoxyModelWithHolder<RecipeItemLoadingEpoxyModel.FoodHolder>() {

    override fun getDefaultLayout(): Int {
        return R.layout.loading_layout
    }

    /**
     * An inner class, so each holder keeps a reference to its enclosing model instance.
     */
    inner class FoodHolder : EpoxyHolder() {
        lateinit var loading: ProgressBar

        /**
         * Reads nothing from itemView, so the row shows the layout exactly as inflated.
         */
        override fun bindView(itemView: View) {
        }
    }
}
