/*
 * Displays a caller-supplied list of search entries as single-text rows and forwards row clicks to
 * an OnClickListener. The list is set only through update, which keeps the caller's list
 * reference, not a copy. If the caller changes that list later, the rows show the change only
 * after the next notify.
 */
package com.zalmelix.android.search.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.search.R

class PopularSearchAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mClickListener: OnClickListener? = null
    private var mRecentSearches: List<AsdaSearchData>? = null
    private val mLayoutInflater: LayoutInflater

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = mLayoutInflater.inflate(R.layout.frequent_search_entry, parent, false)
        val holder = ViewHolder(itemView)
        // The position is taken from the holder at click time, since holders are recycled.
        // Positions that are unbound (-1) or out of range are ignored.
        itemView.setOnClickListener { v ->
            val adapterPosition = holder.adapterPosition
            if (mRecentSearches != null && adapterPosition >= 0 && adapterPosition < mRecentSearches!!.size) {
                if (mClickListener != null) {
                    mClickListener!!.onClick(if (mRecentSearches == null) null else mRecentSearches!![adapterPosition])
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mRecentSearches != null && position < mRecentSearches!!.size) {
            val recentSearchObj = mRecentSearches!![position]
            // Barcode-scan entries show only their note, with no fallback. A null note leaves the
            // row's text empty.
            if (recentSearchObj.isBarcodeScanSearch) {
                val text: TextView? = (holder as ViewHolder).text
                if (text != null) text.text = recentSearchObj.note
            } else {
                val text: TextView? = (holder as ViewHolder).text
                if (text != null) text.text = recentSearchObj.searchText
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mRecentSearches == null) 0 else mRecentSearches!!.size
    }

    fun update(asdaSearchDataList: List<AsdaSearchData>) {
        // Stores the reference, then rebinds all rows.
        mRecentSearches = asdaSearchDataList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView

        init {
            text = itemView.findViewById(R.id.name)
        }
    }

    fun setClickListener(clickListener: OnClickListener?) {
        mClickListener = clickListener
    }

    interface OnClickListener {
        fun onClick(searchData: AsdaSearchData?)
    }
}
