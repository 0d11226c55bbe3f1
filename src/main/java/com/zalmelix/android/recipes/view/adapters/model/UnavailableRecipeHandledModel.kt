/*
 * Epoxy model for a row whose unavailable recipe has already been dealt with. When Epoxy calls
 * bind with a RecipeItemHandledHolder, bind sets the icon drawable, the title and a styled items
 * message, and sets the visibility of the removed-recipe message only when one is given.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.text.Spanned
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.unavailable_recipe_handled_item)
abstract class UnavailableRecipeHandledModel  : EpoxyModelWithHolder<RecipeItemHandledHolder>() {


    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var recipeItemsMessage: Spanned? = null

    @EpoxyAttribute
    var recipeRemoveVisibility: Int? = null

    /**
     * A drawable resource id, or null for no icon.
     */
    @EpoxyAttribute
    var icon: Int? = null


    override fun bind(holder: RecipeItemHandledHolder) {
        val context = holder.titleView.context
        if (context != null) {
            // A null icon passes null to setImageDrawable, which clears the image.
            holder.imageView.setImageDrawable(icon?.let { context.resources?.getDrawable(it) })
        }
        // A null visibility leaves the message's visibility as the view already has it.
        if (recipeRemoveVisibility != null) {
           holder.recipeRemovedMessage.visibility = recipeRemoveVisibility as Int
        }
        holder.titleView.text = title
        holder.recipeItemsView.text = recipeItemsMessage
    }
}
