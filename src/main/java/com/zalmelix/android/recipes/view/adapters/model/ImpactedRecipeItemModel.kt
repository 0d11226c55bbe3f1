/*
 * Epoxy model for an impacted recipe row that shows an image, a title and a styled message about
 * the recipe's items. Epoxy sets the three attributes, then calls bind to copy them onto the
 * holder's views.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.text.Spanned
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.R

@EpoxyModelClass
abstract class ImpactedRecipeItemModel:EpoxyModelWithHolder<ImpactedRecipeItemHolder>(){

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var recipeItemsMessage: Spanned? = null

    override fun getDefaultLayout(): Int = R.layout.impacted_recipe_item_top_layout

    override fun bind(holder: ImpactedRecipeItemHolder) {
        val context = holder.titleView.context

        // The placeholder drawable is passed as both the loading image and the error image, so a
        // null or failing url still shows a recipe picture.
        ImageLoader.load(
            context,
            holder.recipeImageView,
            ImageLoaderRequest.Builder().path(imageUrl).placeHolder(R.drawable.recipe_placeholder)
                .errorRes(R.drawable.recipe_placeholder).build()
        )

        holder.titleView.text = title
        // A Spanned value keeps its styling when it is set as the view's text.
        holder.recipeItemsView.text = recipeItemsMessage

    }
}
