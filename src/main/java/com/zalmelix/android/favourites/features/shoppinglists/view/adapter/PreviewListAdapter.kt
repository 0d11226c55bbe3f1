/*
 * Displays item images for one named list, with each row filled by ItemViewholder.bind. swapData
 * replaces the shown items by reference and redraws. setListener stores both the callback and the
 * list name. Every row's click reports that name, not the tapped item, and both values are read
 * when a row is clicked, so calling setListener after binding still takes effect.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.model.Item
import com.zalmelix.android.favourites.features.shoppinglists.view.listener.OnClickListener
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest

class PreviewListAdapter: RecyclerView.Adapter<PreviewListAdapter.ItemViewholder>() {

    private var data: List<Item> = mutableListOf()
    private var listener: OnClickListener?=null
    private var listName:String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.shopping_list_item_favorites, parent, false)
        return  ItemViewholder(view)
    }

    override fun getItemCount() = data.size


    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(data[position])
    }


    /**
     * A null argument is ignored, and the current items keep showing.
     */
    fun swapData(data: List<Item>?) {
        data?.let {
            this.data = it
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: OnClickListener?, listName:String) {
        this.listener = listener
        this.listName=listName
    }

    inner class ItemViewholder(itemView: View): RecyclerView.ViewHolder(itemView) {


        fun bind(item: Item) {

            val view = itemView.findViewById<ImageView>(R.id.item_view)

            // Loads only a non-null, non-blank URL; otherwise no request is made and the view is
            // not reset.
            item.imageURL?.let {
                if (it.isNotBlank())
                    ImageLoader.load(itemView.context, view, ImageLoaderRequest.Builder().path(item.imageURL).build())
            }



            with(itemView){

                setOnClickListener {
                    listener?.onViewListClick(listName)

                }
            }
        }

    }
}
