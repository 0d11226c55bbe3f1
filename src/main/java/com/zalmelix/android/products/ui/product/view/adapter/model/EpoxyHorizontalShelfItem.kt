/*
 * Epoxy model for one product tile in a horizontal shelf. bind copies the title, price and
 * quantity text, then chooses an image request from imageUrl. Last, it sets up the substitute
 * checkbox's listener, enabled state, checked state and accessibility label from the model's
 * attributes.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

@EpoxyModelClass
abstract class EpoxyHorizontalShelfItem :
    EpoxyModelWithHolder<EpoxyHorizontalShelfItem.ItemViewHolder>() {

    @EpoxyAttribute()
    var title : String? = null

    @EpoxyAttribute()
    var price : String? = null

    @EpoxyAttribute()
    var imageUrl : String? = null

    @EpoxyAttribute()
    var qty : String? = null

    /**
     * Left out of the model's hash, so swapping only the listener does not count as a model
     * change.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var substituteCheckedListener : CompoundButton.OnCheckedChangeListener? = null

    /**
     * Sets whether the checkbox is enabled, and also whether itemChecked is applied to it at all.
     */
    @EpoxyAttribute()
    var itemEnabled : Boolean = false

    @EpoxyAttribute()
    var itemChecked : Boolean = false

    override fun getDefaultLayout(): Int = R.layout.epoxy_horizontal_shelf_item

    class ItemViewHolder : KotlinEpoxyHolder() {
        val container : View by bind(R.id.product_shelf_item_layout)
        val productImageView : AppCompatImageView by bind(R.id.item_image)
        val productTitleView : AppCompatTextView by bind(R.id.item_title)
        val productPriceView : AppCompatTextView by bind(R.id.item_price)
        val productQtyView : AppCompatTextView by bind(R.id.item_qty)
        val productCheckBox : AppCompatCheckBox by bind(R.id.subs_checkbox)
    }

    override fun bind(holder: ItemViewHolder) {
        holder.productTitleView.text = title
        holder.productPriceView.text = price
        holder.productQtyView.text = qty

        // A null imageUrl makes no load call, so the image view is left with whatever it last
        // showed.
        if (imageUrl != null) {
            // An empty URL loads the placeholder drawable as the image itself. A non-empty one
            // loads the URL with that drawable passed as placeHolder.
            if (imageUrl!!.isEmpty()) {
                ImageLoader.load(
                    holder.productImageView.context,
                    holder.productImageView,
                    ImageLoaderRequest.Builder()
                        .path(R.drawable.product_place_holder)
                        .build()
                )
            } else {
                ImageLoader.load(
                    holder.productImageView.context,
                    holder.productImageView,
                    ImageLoaderRequest.Builder().path(imageUrl!!)
                        .placeHolder(R.drawable.product_place_holder)
                        .build()
                )
            }
        }
        holder.productCheckBox.also {
            // The listener is attached before isChecked is set, so a change in checked state below
            // calls substituteCheckedListener.
            it.setOnCheckedChangeListener(substituteCheckedListener)
            it.isEnabled = itemEnabled
            // Example: itemEnabled false and itemChecked true gives a disabled checkbox whose
            // checked state stays as it was from the view's previous binding.
            if (itemEnabled) {
                it.isChecked = itemChecked
            }
            // The title is put into the accessibility string so that each tile's checkbox is
            // announced with its product.
            it.contentDescription = it.context.getString(R.string.a11y_substitute_product_checkbox, title)
        }


    }

}
