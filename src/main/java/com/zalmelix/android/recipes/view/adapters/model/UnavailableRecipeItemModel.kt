/*
 * Epoxy model for a trolley recipe that can no longer be made as it is. When Epoxy calls bind with
 * an UnavailableRecipeItemHolder, bind loads the recipe image or falls back to the placeholder. It
 * then writes the title and a styled items message, and attaches the delete and keep-ingredients
 * listeners, so the user can either remove the recipe or keep its ingredients. The listeners are
 * left out of the model's hash, so only the image URL, title and message decide whether Epoxy
 * rebinds the row.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.text.Spanned
import android.text.TextUtils
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.unavailable_recipe_item)
abstract class UnavailableRecipeItemModel : EpoxyModelWithHolder<UnavailableRecipeItemHolder>() {

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var title: String? = null

    /**
     * Spanned, so that any styling spans in the message are kept when it is set on the TextView.
     */
    @EpoxyAttribute
    var recipeItemsMessage: Spanned? = null


    /**
     * Left out of the hash along with the keep-ingredients listener, so a new lambda on each build
     * does not force a rebind.
     */
    @EpoxyAttribute(hash = false)
    var deleteClickListener: View.OnClickListener? = null

    @EpoxyAttribute(hash = false)
    var keepIngredientsClickListener: View.OnClickListener? = null

    override fun bind(holder: UnavailableRecipeItemHolder) {
        val context = holder.titleView.context
        // An empty or null URL skips loading and shows the placeholder instead of the previous
        // picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(
                context,
                holder.recipeImageView, ImageLoaderRequest.Builder()
                    .path(imageUrl).placeHolder(R.drawable.recipe_placeholder).build()
            )
        } else {
            ImageLoader.cancel(context, holder.recipeImageView)
            holder.recipeImageView.setImageResource(R.drawable.recipe_placeholder)
        }
        holder.titleView.text = title
        holder.recipeItemsView.text = recipeItemsMessage
        // Both listeners are set on every bind, null included, so a recycled row never keeps the
        // previous row's handlers.
        holder.deleteButton.setOnClickListener(deleteClickListener)
        holder.keepIngredientsButton.setOnClickListener(keepIngredientsClickListener)
    }


}
