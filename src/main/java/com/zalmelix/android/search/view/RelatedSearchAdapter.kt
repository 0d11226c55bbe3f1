/*
 * Lists related search terms under a header row, so adapter position 0 is always the header and
 * position n shows data[n - 1]. swapData sets both the terms and searchType, and searchType picks
 * the header title. onItemClick is lateinit and must be assigned before an item row is clicked.
 * Otherwise accessing it throws UninitializedPropertyAccessException.
 */
package com.zalmelix.android.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.search.R
import com.zalmelix.android.search.model.SearchTermDTO

class RelatedSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val VIEW_TYPE_ITEM = 1
    private var VIEW_TYPE_HEADER = 0
    private var data: List<SearchTermDTO> = ArrayList()
    private var searchType: Int = 0
    lateinit var onItemClick: (searchTerm: String, position: Int, searchType: Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewholder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.related_header_item, parent, false)
            )
        } else {
            ItemViewholder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.related_search_item, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still shows one row.
        return data.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER -> {
                (holder as HeaderViewholder).bind()
            }
            VIEW_TYPE_ITEM -> {
                (holder as ItemViewholder).bind(data[position - 1])
            }
        }
    }

    inner class ItemViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SearchTermDTO) {
            itemView.apply {
                // Capitalizes the first letter of each space-separated word for display only, so
                // "red apples" is shown as "Red Apples". The click handler still passes the
                // unchanged item.searchTerm.
                val searchTerm = item.searchTerm.split(" ")
                var joinToString =
                    searchTerm.joinToString(separator = " ", transform = { it.capitalize() })
                findViewById<TextView>(R.id.item_name).text = joinToString
                setOnClickListener {
                    // The position passed on is the adapter position, one more than the term's
                    // index in data.
                    if (adapterPosition != 0) {
                        onItemClick.invoke(item.searchTerm, adapterPosition, searchType)
                    }
                }
            }
        }
    }

    inner class HeaderViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.apply {
                // 0: "try" searches, 1: "next" searches
                if (searchType == 0) {
                    findViewById<TextView>(R.id.title).text = context.getString(R.string.try_header)
                } else if (searchType == 1) {
                    findViewById<TextView>(R.id.title).text = context.getString(R.string.next_header)
                }
            }
        }
    }

    fun swapData(type: Int, data: List<SearchTermDTO>) {
        this.searchType = type
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    /**
     * With SOURCE retention, the annotation is dropped at compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SearchType
}
