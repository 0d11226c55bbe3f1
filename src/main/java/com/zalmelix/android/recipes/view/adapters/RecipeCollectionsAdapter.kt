/*
 * Shows recipe collections in a RecyclerView, each row with a title, a description and a
 * circle-cropped image, and passes row taps to the constructor's callback. swapData replaces the
 * backing list and redraws every row. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder binds the item at each position. No list is shown until swapData is called,
 * since the adapter starts empty.
 */
package com.zalmelix.android.recipes.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.R
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.RecipeCollection
import kotlinx.android.synthetic.main.recipe_collections_item.view.*

class RecipeCollectionsAdapter(private val clickListener:(isCurated:Boolean?, searchterm:String, title:String, filters:List<Facet>)->Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    // swapData stores the caller's list itself. Later edits the caller makes to that list show up
    // only after the next notify call.
    private var data = mutableListOf<RecipeCollection>()


    inner class ItemViewholder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: RecipeCollection) {
            itemView.titleTV.text = item.title
            itemView.subtitleTV.text = item.description
            ImageLoader.load(
                itemView.context,
                itemView.recipeIV,
                ImageLoaderRequest.Builder()
                    .path(item.imageUrl)
                    .circleCrop()
                    .placeHolder(R.drawable.recipe_placeholder)
                    .errorRes(R.drawable.recipe_placeholder)
                    .build(),
                null
            )

            itemView.setSafeOnClickListener {
                // The raw isCuratedCollection flag is passed through, but the collection's
                // searchTerm is used only when orFalse gives true for that flag. Otherwise the
                // title also serves as the search term. orEmpty turns null strings and facets into
                // empty values.
                clickListener(item.isCuratedCollection, (if(item.isCuratedCollection.orFalse()) item.searchTerm else item.title).orEmpty(), item.title.orEmpty(), item.facets.orEmpty())
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recipe_collections_item, parent, false)
        return ItemViewholder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns ItemViewholder, and there
        // is a single view type.
        val viewholder = holder as ItemViewholder
        viewholder.bind(data[position])
    }

    fun swapData(data: MutableList<RecipeCollection>?) {
        // A null list leaves the current rows and the stored list unchanged, with no redraw.
        if (data != null) {
            this.data = data
            notifyDataSetChanged()
        }
    }
}
