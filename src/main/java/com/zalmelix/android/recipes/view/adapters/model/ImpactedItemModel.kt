/*
 * Epoxy model for one ingredient row, with an image, title, price, weight, availability, a
 * recipe-requirement text and delete and swap buttons. Its views come from ImpactedItemViewHolder.
 * Every text and both listeners are written on each bind, so a recycled row keeps nothing from its
 * last item.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.text.TextUtils
import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.R

abstract class ImpactedItemModel : EpoxyModelWithHolder<ImpactedItemViewHolder>() {
    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var price: String? = null

    @EpoxyAttribute
    var weight: String? = null

    @EpoxyAttribute
    var availability: String? = null

    @EpoxyAttribute
    var requiredForRecipe: String? = null

    @EpoxyAttribute
    var deleteClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var swapClickListener: View.OnClickListener? = null

    override fun getDefaultLayout() = R.layout.impacted_recipe_item_bottom_layout

    override fun bind(holder: ImpactedItemViewHolder) {
        val context = holder.itemTitleView.context
        // With an empty or null url no load is issued, so the placeholder is shown instead of
        // whatever image a recycled row showed before.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The placeholder and the error image are the same drawable, so a failed load looks
            // the same as a missing url.
            ImageLoader.load(
                context, holder.itemImageView, ImageLoaderRequest.Builder()
                    .path(imageUrl)
                    .placeHolder(R.drawable.icn_nophoto)
                    .errorRes(R.drawable.icn_nophoto)
                    .build()
            )
        } else {
            // Any pending request for this view is cancelled first, so an earlier load that
            // finishes late cannot replace the placeholder.
            ImageLoader.cancel(context, holder.itemImageView)
            holder.itemImageView.setImageResource(R.drawable.icn_nophoto)
        }
        holder.itemTitleView.text = title
        holder.itemPriceView.text = price
        holder.itemForRecipe.text = requiredForRecipe
        holder.itemAvailabilityView.text = availability
        holder.itemWeightView.text = weight

        // A null listener clears the one a recycled row had.
        holder.deleteButton.setOnClickListener(deleteClickListener)
        holder.swapButton.setOnClickListener(swapClickListener)
    }
}
