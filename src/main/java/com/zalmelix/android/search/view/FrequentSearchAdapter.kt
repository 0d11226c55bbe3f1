/*
 * Shows search entries in a RecyclerView as single-text rows and passes the entry under a clicked
 * row to the registered OnClickListener. The list starts null, so getItemCount gives 0 until
 * update has run. update builds a fresh list of at most 20 entries from the recent-search store.
 * If the store returns fewer than 20, it adds lowercased terms from ShopSuggestionProvider that
 * the store does not already hold. onPostExecute then swaps the list in and notifies the adapter.
 * Clicks are forwarded only after setClickListener has been given a listener.
 */
package com.zalmelix.android.search.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.AsyncTask
import com.zalmelix.android.base.interfaces.IRecentSearchDB
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.search.R
import com.zalmelix.android.search.datasource.provider.ShopSuggestionProvider
import java.util.Locale

class FrequentSearchAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mClickListener: OnClickListener? = null

    /**
     * Read by the click handler and by binding. It is replaced as a whole by onPostExecute, never
     * changed in place.
     */
    var mRecentSearches: ArrayList<AsdaSearchData>? =
        null

    private val mLayoutInflater =
        LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View =
            mLayoutInflater.inflate(R.layout.frequent_search_entry_old, parent, false)
        val holder =
            ViewHolder(itemView)
        // The position is read from the holder when the click happens, because holders are reused
        // for different rows. The bounds check drops clicks from a holder that is no longer bound
        // (position -1) or that points past the end of the list.
        itemView.setOnClickListener { v ->
            val adapterPosition: Int = holder.getAdapterPosition()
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
            val recentSearchObj: AsdaSearchData = mRecentSearches!![position]
            // Barcode-scan entries show their note, or their search text when the note is null.
            // Other entries always show their search text.
            if (recentSearchObj.isBarcodeScanSearch) {
                val text: TextView? = (holder as ViewHolder).text
                var noteOrText: CharSequence? = recentSearchObj.note
                if (noteOrText == null) noteOrText = recentSearchObj.searchText
                if (text != null) text.text = noteOrText
            } else {
                val text: TextView? = (holder as ViewHolder).text
                if (text != null) text.text = recentSearchObj.searchText
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mRecentSearches == null) 0 else mRecentSearches!!.size
    }

    // Loads up to 20 recent searches and tops the list up with frequent search terms
    // that are not already among the recent ones.
    fun update(recentSearchDB: IRecentSearchDB) {
        object :
            AsyncTask<ArrayList<AsdaSearchData>>() {
            override fun doInBackground(): ArrayList<AsdaSearchData> {
                val data: ArrayList<AsdaSearchData>?
                val resultsFromRecentSearches =
                    recentSearchDB.recentSearches
                // A null result from the store leaves data null, and an empty list is returned
                // on return.
                if (resultsFromRecentSearches == null) {
                    data = null
                } else {
                    // The entries are copied into a new ArrayList, so the additions below never
                    // touch the store's own list. For example, 35 stored entries give the first
                    // 20, and 12 give all 12.
                    data = if (resultsFromRecentSearches.size > 20) {
                        ArrayList<AsdaSearchData>(
                            resultsFromRecentSearches.subList(
                                0,
                                20
                            )
                        )
                    } else ArrayList<AsdaSearchData>(
                        resultsFromRecentSearches
                    )
                }
                if (data != null) {
                    // Counts the free slots: 12 recent entries leave 8 to fill.
                    var toSearchCount = 20 - data.size
                    if (toSearchCount > 0) {
                        // Up to 20 terms are requested, which can be more than the free slots,
                        // because terms the store already contains are skipped.
                        val brokenTerms: Array<String?>? =
                            ShopSuggestionProvider.getSearchTermsArray(mContext, 20)
                        if (brokenTerms != null && brokenTerms.size > 0) {
                            var i = 0
                            // The loop stops at the end of the array or once every slot is filled.
                            // With 8 slots, if terms 3 and 5 are already stored, it reads 10 terms
                            // and adds 8.
                            while (i < brokenTerms.size && toSearchCount > 0) {
                                val part: String? = brokenTerms[i++]
                                // The term is lowercased with the UK locale before both the store
                                // lookup and the new entry, so the duplicate check uses the
                                // lowercase form.
                                val searchTerm: String? = part?.lowercase(Locale.UK)
                                if (!recentSearchDB.containsSearchQuery(
                                        searchTerm.toString()
                                    )
                                ) {
                                    data.add(
                                        AsdaSearchData(
                                            searchTerm, SearchData.SearchType.SEARCH_TYPE_FREQUENT, null
                                        )
                                    )
                                    toSearchCount--
                                }
                            }
                        }
                    }
                }
                return data ?: ArrayList<AsdaSearchData>()
            }
            override fun onPostExecute(asdaSearchData: ArrayList<AsdaSearchData>) {
                // Replaces the list and refreshes every row at once.
                mRecentSearches = asdaSearchData
                notifyDataSetChanged()
            }
        }.execute()
    }
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.name)
    }

    fun setClickListener(clickListener: OnClickListener?) {
        mClickListener = clickListener
    }

    interface OnClickListener {
        fun onClick(searchData: AsdaSearchData?)
    }
}
