/*
 * Epoxy model for one recipe row in the trolley. When Epoxy calls bind with a RecipeItemHolder,
 * bind loads the image or sets the placeholder, then turns the item count into a plural string and
 * adds a pound sign to the price. It also attaches the favourite and delete listeners and,
 * depending on active, switches the customize button between an enabled green state and a disabled
 * grey state. Every view is set in every branch, so a recycled row does not keep the previous
 * recipe's state.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.trolley_recipe_entry)
abstract class TrolleyRecipeItem : EpoxyModelWithHolder<RecipeItemHolder>() {

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var title: String? = null

    /**
     * Holds either a plain number of ingredients, such as "5", or text that is shown exactly as
     * given.
     */
    @EpoxyAttribute
    var recipeItems: String? = null

    @EpoxyAttribute
    var price: String? = null

    /**
     * When false, the customize button is disabled, turned grey, labelled unavailable and has no
     * listener.
     */
    @EpoxyAttribute
    var active: Boolean = true

    @EpoxyAttribute
    var favorite: Boolean = false

    /**
     * This listener and the two below are left out of the model's hash, so new listener instances
     * alone do not count as a change.
     */
    @EpoxyAttribute(hash = false)
    var favoriteClickListener: View.OnClickListener? = null

    @EpoxyAttribute(hash = false)
    var deleteClickListener: View.OnClickListener? = null

    @EpoxyAttribute(hash = false)
    var customizeClickListener: View.OnClickListener? = null

    override fun bind(holder: RecipeItemHolder) {
        val context = holder.titleView.context
        // With an empty or null URL no load runs, so the placeholder is set directly and a
        // recycled view does not keep the previous recipe's image.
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
        // Only an all-digit string goes through the plurals resource. "5" becomes the
        // "ingredients" plural for 5, while "5 items" or an empty string is shown as it is.
        val stringItems: String? = recipeItems
        var message: String?
        if (!TextUtils.isEmpty(recipeItems) && TextUtils.isDigitsOnly(stringItems)) {
            // Falls back to the raw count if it cannot be parsed
            message = stringItems
            try {
                // A digit string too large for Int, such as "99999999999", throws here. It is
                // caught below, and message keeps the raw digits.
                val ingredientsCount = stringItems?.toInt()
                message = ingredientsCount?.let {
                    // The first count picks the plural form and the second fills the format
                    // argument.
                    context.resources.getQuantityString(R.plurals.ingredients, it,it)
                }
            } catch (ex: Exception) {
                Log.w("RecipesManager",ex)
            }
            holder.recipeItemsView.text = message
        } else {
            holder.recipeItemsView.text = recipeItems
        }
        // Null clears the text, "2.50" becomes "£2.50", and "£2.50" is kept unchanged, so the
        // symbol is never doubled.
        holder.priceView.text = if(price == null) null else if(price?.startsWith("£") == true) price else "£$price"
        holder.favoriteButton.isChecked = favorite
        holder.favoriteButton.setOnClickListener(favoriteClickListener)
        holder.deleteButton.setOnClickListener(deleteClickListener)

        if (active) {
            holder.customizeButton.setOnClickListener(customizeClickListener)
            holder.customizeButton.setTextColor(ContextCompat.getColor(context, R.color.green_2a00))
            holder.customizeButton.setBackgroundResource(R.drawable.button_background_green)
            holder.customizeButton.text = context.getString(R.string.customize)
            holder.customizeButton.isEnabled = true
        } else {
            // Clearing the listener along with isEnabled = false means a recycled row cannot fire
            // the previous row's customize action.
            holder.customizeButton.setOnClickListener(null)
            holder.customizeButton.setTextColor(ContextCompat.getColor(context, R.color.gray_cc))
            holder.customizeButton.setBackgroundResource(R.drawable.button_background_gray)
            holder.customizeButton.text = context.getString(R.string.unavailable)
            holder.customizeButton.isEnabled = false
        }
    }

}
