/*
 * Shows delisted checkout items in a RecyclerView, and each row shows the item's image, name,
 * price and a restricted label. Rows come from one layout and are filled by position from items.
 * Calling updateData replaces the whole list and redraws every row.
 */
package com.zalmelix.giftcard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.CheckoutResponse

class GiftCardRestrictedItemAdapter(
    val context: Context, var items: List<CheckoutResponse.Message.DelistedItem>
) : RecyclerView.Adapter<GiftCardRestrictedItemAdapter.RestrictedItemViewHolder>() {

    /**
     * Each holder looks up its views once, when it is created, and keeps them while the row is
     * recycled.
     */
    class RestrictedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView? = itemView.findViewById(R.id.item_image)
        var itemName: TextView? = itemView.findViewById(R.id.item_name)
        var itemPrice: TextView? = itemView.findViewById(R.id.item_price)
        var restrictedtext: TextView? = itemView.findViewById(R.id.restricted_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestrictedItemViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.gift_card_restricted_item, parent, false)
        return RestrictedItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RestrictedItemViewHolder, position: Int) {
        // A non-null image URL is loaded into the image view, and a null URL falls back to the
        // truck drawable, so every bind sets some image.
        items[position].imageURL?.let {
            it.let { it1 ->
                ImageLoader.load(
                    holder.itemImage?.context,
                    holder.itemImage!!,
                    ImageLoaderRequest.Builder().path(it1).build()
                )
            }
        } ?: run {
            context?.let {
                holder.itemImage?.setImageDrawable(
                    ContextCompat.getDrawable(it, R.drawable.ic_truck)
                )
            }
        }
        holder.itemName?.text = items[position].name
        holder.itemPrice?.text = items[position].price
        // This is set on every bind because every row in this adapter shows a restricted item.
        holder.restrictedtext?.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateData(data: List<CheckoutResponse.Message.DelistedItem>) {
        // The new list replaces the old one and is not merged. notifyDataSetChanged then rebinds
        // all rows from the new list.
        this.items = data
        notifyDataSetChanged()
    }

}
