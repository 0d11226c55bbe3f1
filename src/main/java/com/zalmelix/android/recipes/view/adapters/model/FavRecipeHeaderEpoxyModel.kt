/*
 * Epoxy model for the favourites header row. Its holder looks up the content_text view in
 * bindView, and bind then copies content into that view.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.fav_recipe_header)
abstract class FavRecipeHeaderEpoxyModel : EpoxyModelWithHolder<FavRecipeHeaderEpoxyModel.FavRecipeHeaderItemHolder>() {

    @EpoxyAttribute
    var content: String? = null

    override fun getDefaultLayout(): Int {
        return R.layout.fav_recipe_header
    }

    override fun bind(holder: FavRecipeHeaderItemHolder) {
        // A null content leaves the text view unchanged.
        content?.let {
            holder.recipeFavHeaderTextView.text = it
        }
    }

    inner class FavRecipeHeaderItemHolder: EpoxyHolder() {
        override fun bindView(itemView: View) {
            recipeFavHeaderTextView = itemView.findViewById(R.id.content_text)
        }

        /**
         * lateinit because bindView assigns it, and bindView must run before bind reads it.
         */
        lateinit var recipeFavHeaderTextView: TextView

    }
}
