/*
 * Binds one free-sample item row of a refund order: the product image and name, a
 * delivered-quantity string, an optional label message and one chip per label tag. bind sets the
 * image and name first, then the quantity, the message and the tag chips, and reads the message
 * and tags from the item's labelInfo where it is present.
 */
package com.zalmelix.android.orders.refund.view.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class FreeSampleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val productNameTxt: TextView = itemView.findViewById(R.id.product_name_txt)
    private val qtyTxt: TextView = itemView.findViewById(R.id.delivered_qty_txt)
    private val messageTxt: TextView = itemView.findViewById(R.id.message_txt)
    private val productImage: ImageView = itemView.findViewById(R.id.sample_product_image)
    private val tagGroup: ChipGroup = itemView.findViewById(R.id.tag_group)

    fun bind(item: RefundOrderResponse.Item) {
        val context = itemView.context
        setProductNameAndImage(item, context)
        qtyTxt.text = context.getString(R.string.item_delivered, item.orderedQuantity)
        // A missing labelInfo or message leaves the text empty, so text from a previously bound
        // item does not linger.
        messageTxt.text = item.labelInfo?.message ?: ""
        setupTags(item.labelInfo?.tags)
    }

    private fun setupTags(tags: List<String>?) {
        // Clearing first stops chips from an earlier bind of this recycled holder from piling up;
        // null or empty tags leave the group empty.
        tagGroup.removeAllViews()
        tags?.forEach {
            val view = LayoutInflater.from(itemView.context).inflate(
                R.layout.layout_sample_tag,
                null
            )

            // Only an inflated Chip is labelled and added; any other root view from the layout is
            // dropped.
            if (view is Chip) {
                view.text = it
                tagGroup.addView(view)
            }
        }
    }

    private fun setProductNameAndImage(item: RefundOrderResponse.Item, context: Context) {
        val imageUrl = item.imageUrl
        // A null or empty URL skips the loader and sets the no_photo drawable directly; the loader
        // uses the same drawable as its error fallback.
        if (!imageUrl.isNullOrEmpty()) {
            ImageLoader.load(
                context, productImage, ImageLoaderRequest.Builder()
                    .path(item.imageUrl)
                    .errorRes(R.drawable.no_photo)
                    .build()
            )
        } else {
            productImage.setImageResource(R.drawable.no_photo)
        }
        productNameTxt.text = item.productName
    }
}
