/*
 * Shows shelf shopping lists as grid cells, each filled by ItemViewholder.bind with an image, a
 * name, the item and offer counts and a price. swapData swaps in a new list by reference and
 * redraws. setListener stores the callback, which is read at click time and receives the tapped
 * list's name.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ui.setColoredText
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.model.ShelfListItem
import com.zalmelix.android.favourites.features.shoppinglists.view.listener.OnShoppingListClickListener
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest

class ShoppingListsAdapter : RecyclerView.Adapter<ShoppingListsAdapter.ItemViewholder>() {

    private var data: List<ShelfListItem> = mutableListOf()
    private var listener: OnShoppingListClickListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.shelf_grid_item, parent, false)
        return  ItemViewholder(view)
    }

    override fun getItemCount() = data.size


    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(data[position])
    }


    /**
     * A null argument is ignored, keeping the current items.
     */
    fun swapData(data: List<ShelfListItem>?) {
        data?.let {
            this.data = it
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: OnShoppingListClickListener?) {
        this.listener = listener
    }

    inner class ItemViewholder(itemView: View): RecyclerView.ViewHolder(itemView) {


        fun bind(item: ShelfListItem) {

            // An empty URL skips the load and leaves the image view as it was.
            if (item.imageUrl.isNotEmpty())
            ImageLoader.load(
                itemView.context,
                itemView.findViewById<ImageView>(R.id.product_image),
                ImageLoaderRequest.Builder()
                    .path(item.imageUrl).build()
            )
            with(itemView){
                findViewById<TextView>(R.id.name_view).text = item.name

                // Both counts are formatted into one string, and the range from the first "(" to
                // the end is coloured red, e.g. "4 items (2 offers)" colours "(2 offers)".
                val countTxt: String = itemView.context.resources.getString(R.string.item_count_text, item.itemCount, item.offerCount)
                val itemCountColor = ContextCompat.getColor(itemView.context, R.color.color_text_red)
                findViewById<TextView>(R.id.items_view).setColoredText(countTxt, itemCountColor, countTxt.indexOf("("), countTxt.length)

                findViewById<TextView>(R.id.price_view).text =item.price
                // Each bind sets a new listener that captures this item, so a recycled cell
                // reports its current list's name.
                setOnClickListener {
                    listener?.onShoppingListClick(item.name)
                }
            }
        }

    }
}
