package com.zalmelix.android.search.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.search.R
import java.util.Locale

/**
 * Provides views to your searches
 *
 */
class YourSearchAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var yourSearches: List<AsdaSearchData>? = null
    private val mLayoutInflater: LayoutInflater
    private var mClickListener: OnClickListener? = null

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * This inflates and returns a new ViewHolder for a given position.
     * This method is called when RecyclerView needs a new ViewHolder to represent an item.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = mLayoutInflater.inflate(R.layout.frequent_search_entry, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener(object : View.OnClickListener {
            /**
             * Passes the clicked item back to the click listener.
             */
            override fun onClick(v: View?) {
                // The position is read at click time, not bind time, as items may have moved since
                // binding.
                val itemViewPosition: Int = holder.getAdapterPosition()
                // The bounds check covers NO_POSITION (-1) and clicks arriving after update shrank
                // the list.
                if (yourSearches != null &&
                    itemViewPosition >= 0 && itemViewPosition < yourSearches!!.size
                ) {
                    if (mClickListener != null) {
                        // Pass the data of the item in question
                        mClickListener!!.onClick(yourSearches?.get(itemViewPosition))
                    }
                }
            }
        })

        return holder
    }


    /**
     * This takes in a ViewHolder that is associated with a
     * certain position in an array and populates the view accordingly.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Positions past the list end leave the holder showing its previous text.
        if (yourSearches == null || position >= yourSearches!!.size) {
            return
        }

        // Get the data of the item at the current position
        val data: AsdaSearchData = yourSearches!!.get(position)

        // Set this data to the text field in the ViewHolder
        if (data.isBarcodeScanSearch()) {
            (holder as ViewHolder).text.setText(data.note)
        } else {
            (holder as ViewHolder).text.setText(convertToSentenceCase(data.getSearchText()))
        }
    }

    /**
     * Convert the first letter to capital and the other letters to lower case
     */
    private fun convertToSentenceCase(searchText: CharSequence?): String? {
        // Null text stays null so the TextView is cleared.
        if (searchText == null) {
            return null
        }
        if (searchText.isEmpty()) {
            return ""
        }

        // Empty text returns early above, so the first character exists here. Locale.UK keeps
        // casing fixed regardless of device locale, e.g. "mILK bread" becomes "Milk bread".
        return searchText.subSequence(0, 1).toString().uppercase(Locale.UK) +
                searchText.subSequence(1, searchText.length).toString().lowercase(Locale.UK)
    }

    /**
     * Returns the number of items in your searches
     */
    override fun getItemCount(): Int {
        if (yourSearches == null) {
            return 0
        }

        return yourSearches!!.size
    }

    /**
     * Updates your searches and redraws views
     * in the RecyclerView
     *
     * @param asdaSearchDataList A list of search terms to display in your searches
     */
    fun update(asdaSearchDataList: List<AsdaSearchData>) {
        // The list is kept by reference, not copied, so the caller should not change it after
        // passing it in.
        this.yourSearches = asdaSearchDataList
        // The whole list is redrawn since no item-level changes are worked out.
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: OnClickListener?) {
        this.mClickListener = clickListener
    }


    /**
     * This listener will alert the implementing class when a search entry is clicked
     */
    interface OnClickListener {
        fun onClick(searchData: AsdaSearchData?)
    }


    /**
     * This "holds" reference to views for a certain layout
     * that need to be changed dynamically (in our case, a text view)
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById<View>(R.id.name) as TextView
    }
}
