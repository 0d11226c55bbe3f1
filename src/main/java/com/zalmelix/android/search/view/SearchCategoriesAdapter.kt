/*
 * Lists type-ahead category suggestions, with each row showing the suggestion's result text. The
 * row at adapter position 0 gets a different color and ignores clicks. A click on any other row
 * calls onCategoryItemClick with the item plus the view model's partialSearchTerm and searchTerm.
 * Those two values are read when the click happens, not when the row is bound. onCategoryItemClick
 * is lateinit and must be set before a clickable row is tapped.
 */
package com.zalmelix.android.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.search.R
import com.zalmelix.android.search.model.TypeAheadResult
import com.zalmelix.android.search.viewmodel.SearchViewModel

class SearchCategoriesAdapter(val viewModel: SearchViewModel) :
    RecyclerView.Adapter<SearchCategoriesAdapter.CastViewholder>() {
    lateinit var onCategoryItemClick: (selectedCategory: TypeAheadResult.Payload.AutoSuggestionTerm, key: String?, value: String?) -> Unit
    private var data: List<TypeAheadResult.Payload.AutoSuggestionTerm> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastViewholder {
        return CastViewholder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_categories_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CastViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class CastViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TypeAheadResult.Payload.AutoSuggestionTerm) {
            itemView.apply {

                findViewById<TextView>(R.id.item_name).text = item.result

                // Both branches set a color because row views are recycled. Without the else, a
                // reused row could keep the first row's color.
                if (adapterPosition == 0) {
                    findViewById<TextView>(R.id.item_name).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.greyish_brown
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.item_name).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_category_color
                        )
                    )
                }

                setOnClickListener {
                    // The position is read at click time, so a row that moved to position 0 stops
                    // responding.
                    if (adapterPosition != 0) {
                        onCategoryItemClick.invoke(
                            item,
                            viewModel.partialSearchTerm,
                            viewModel.searchTerm
                        )
                    }
                }
            }
        }
    }

    fun swapData(data: List<TypeAheadResult.Payload.AutoSuggestionTerm>) {
        // Replaces the list reference and rebinds all rows.
        this.data = data
        notifyDataSetChanged()
    }
}
