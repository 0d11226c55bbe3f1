/*
 * Binds one recipe row of a trolley list in an Epoxy list, holding the row's display values and
 * click listeners as Epoxy attributes and pushing them into the views exposed by
 * TrolleyRecipeItemHolder whenever bind runs. Each bind sets the image, title, ingredient text,
 * price, favourite state and delete control, then switches the customize button between an enabled
 * and a disabled look according to active.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.cxo.R
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest

abstract class TrolleyRecipeItem : EpoxyModelWithHolder<TrolleyRecipeItemHolder>() {
    @EpoxyAttribute
    var favoriteClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var deleteClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var customizeClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var recipeItems: String? = null

    @EpoxyAttribute
    var price: String? = null

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var favorite: Boolean = false

    @EpoxyAttribute
    var active: Boolean = true

    @EpoxyAttribute
    var favoriteContentDesc: String? = null

    override fun getDefaultLayout(): Int = R.layout.trolley_recipe_entry

    override fun bind(holder: TrolleyRecipeItemHolder) {
        val context = holder.titleView.context

        // A null or empty imageUrl still issues a load, with the placeholder drawable as the path,
        // so every bind sends the image view a request.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(
                context, holder.recipeImageView,
                ImageLoaderRequest.Builder().path(imageUrl)
                    .placeHolder(R.drawable.recipe_placeholder).build()
            )
        } else {
            ImageLoader.load(
                context, holder.recipeImageView,
                ImageLoaderRequest.Builder().path(R.drawable.recipe_placeholder).build()
            )
        }

        holder.titleView.text = title

        // Only an all-digit string becomes a plural count; for example "3" gives the ingredients
        // plural for 3, while "3 items" is shown as it is. Digits too long for an Int make toInt
        // throw, and the catch shows the raw text instead.
        if (!TextUtils.isEmpty(recipeItems) && TextUtils.isDigitsOnly(recipeItems)) {
            holder.recipeItemsView.text = try {
                recipeItems?.toInt()?.let { ingredients ->
                    context.resources.getQuantityString(R.plurals.ingredients, ingredients, ingredients)
                }
            } catch (e: Exception) {
                // Fall back to the raw value when it can't be shown as a count
                recipeItems
            }
        } else {
            holder.recipeItemsView.text = recipeItems
        }

        // "4.50" becomes "£4.50", "£4.50" is left as it is, and a null price sets null text.
        holder.priceView.text = price?.let { if (it.startsWith("£")) it else "£$it" }
        holder.favoriteButton.isChecked = favorite
        holder.favoriteButton.contentDescription = favoriteContentDesc
        holder.favoriteButton.setOnClickListener(favoriteClickListener)
        // The delete button's spoken label is built from title, so a row with no title gets a
        // label formatted with null.
        holder.deleteButton.contentDescription =
            context.getString(R.string.recipe_remove_ally_label, title)
        holder.deleteButton.setOnClickListener(deleteClickListener)

        // Customize button behaviour
        if (active) {
            holder.customizeButton.setOnClickListener(customizeClickListener)
            holder.customizeButton.setTextColor(ContextCompat.getColor(context, R.color.primary_dark))
            holder.customizeButton.text = context.getString(R.string.customize)
        } else {
            // The listener is cleared as well as disabled, so a listener from an earlier bind of
            // this view does not remain on an inactive row.
            holder.customizeButton.setOnClickListener(null)
            holder.customizeButton.setTextColor(ContextCompat.getColor(context, R.color.gray_cc))
            holder.customizeButton.text = context.getString(R.string.unavailable)
        }
        holder.customizeButton.isEnabled = active
    }
}
