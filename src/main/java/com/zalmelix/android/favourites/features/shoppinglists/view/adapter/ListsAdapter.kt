/*
 * Shows shopping lists in a RecyclerView with a fixed add-list button at position 0 and each list
 * one slot later than its index in mLists. getItemCount, getItemViewType and onBindViewHolder all
 * rely on this one-slot offset. onCreateViewHolder wires every row, button included, to the single
 * OnItemClickListener, which receives the adapter position. mLists is a private copy changed only
 * through setItems, addList and clear, and each of these redraws everything with
 * notifyDataSetChanged.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.adapter

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.favourites.R
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo

class ListsAdapter(
        private val mContext: Context,
        lists: List<ListUIInfo>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val ITEM_TYPE_LIST: Int = 0
        private const val ITEM_TYPE_ADD_LIST_BUTTON = 1
    }
    /**
     * Compared ignoring case, so "0P" also counts as a zero price.
     */
    private val ZERO_PRICE: String = "0p"
    /**
     * Copy of the constructor list, so later changes to the caller's list do not reach the
     * adapter; null gives an empty list.
     */
    private val mLists: MutableList<ListUIInfo> = lists?.toMutableList() ?: mutableListOf()
    private val mInflater: LayoutInflater
    private val mResources: Resources
    private var mOnItemClickListener: OnItemClickListener? = null
    init {
        mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mResources = mContext.resources
    }

    override fun getItemCount(): Int {
        // Both branches give the list count plus one for the button, so an empty adapter still
        // shows the button, e.g. 3 lists give 4 rows.
        return if (!mLists.isEmpty()) mLists.size + 1 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE_ADD_LIST_BUTTON) {
            view = mInflater.inflate(R.layout.add_list_button, parent, false)
            holder = object : RecyclerView.ViewHolder(view) {}
        } else {
            view = mInflater.inflate(R.layout.list_of_lists_item, parent, false)
            holder = ItemViewHolder(view)
        }
        // adapterPosition is read at click time rather than bind time; it includes the button
        // slot, so mLists[i] arrives as i + 1.
        view.setOnClickListener {
            mOnItemClickListener?.onItemClick(holder.itemView, holder.adapterPosition)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == ITEM_TYPE_LIST) {
            // Subtracts the button slot: position 1 maps to mLists[0].
            val info = mLists[position - 1]
            val itemHolder = holder as ItemViewHolder
            itemHolder.mNameView.text = if (TextUtils.isEmpty(info.newName)) info.name else info.newName
            if (info.itemsCount > 0) {
                // A missing offerCount becomes an empty string before formatting.
                val offerCount = if (info.offerCount != null) info.offerCount else ""
                val itemsCountTxt = mResources.getQuantityString(R.plurals.items_count_offer,
                        info.itemsCount, info.itemsCount, offerCount)
                val itemCount = SpannableString(itemsCountTxt)
                // Colours from the first "(" to the end, e.g. "2 items (1 offer)" colours "(1
                // offer)", so the plural text must contain "(".
                itemCount.setSpan(ForegroundColorSpan(mResources.getColor(R.color.color_text_offer)),
                        itemsCountTxt.indexOf("("), itemsCountTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemHolder.mCount.text = itemCount
            } else {
                itemHolder.mCount.text =  mResources.getString(R.string.zero_items)
            }
            // The price shows only when it is present, non-empty and not "0p" and the list has
            // items; INVISIBLE keeps its layout space.
            if(info.price !=null && info.price != "" && (info.itemsCount!=0) && (!info.price.equals(ZERO_PRICE, ignoreCase = true))) {
                itemHolder.mPrice.text = info.price
                itemHolder.mPrice.visibility = View.VISIBLE
            } else {
                itemHolder.mPrice.visibility = View.INVISIBLE
            }

            // Both branches start a load, either the product URL or the fallback drawable, so a
            // recycled row never keeps an earlier list's image.
            if (!TextUtils.isEmpty(info.productUrl)) {
                ImageLoader.load(
                    mContext,
                    itemHolder.mImage,
                    ImageLoaderRequest.Builder().path(info.productUrl).build(),
                    null
                )
            } else {
                ImageLoader.load(mContext, itemHolder.mImage, ImageLoaderRequest.Builder().path(R.drawable.gnome).build(), null)
            }
        }
    }

    // Position 0 always holds the add-list button; lists follow from position 1.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ITEM_TYPE_ADD_LIST_BUTTON else ITEM_TYPE_LIST
    }

    fun setItems(lists: ArrayList<ListUIInfo>) {
        // Skips copying when given the adapter's own list, which clear() would empty before
        // addAll; the redraw happens in both cases.
        if (mLists !== lists) {
            mLists.clear()
            mLists.addAll(lists)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    fun addList(listUIInfo: ListUIInfo) {
        // Index 0 of mLists is adapter position 1, so the new list appears just below the button.
        mLists.add(0, listUIInfo)
        notifyDataSetChanged()
    }

    /**
     * Takes an index into mLists, not an adapter position, so adapter position p maps to getItem(p
     * - 1); indices out of range give null.
     */
    fun getItem(position: Int): ListUIInfo? {
        return if (position < 0 || position >= mLists.size) {
            null
        } else mLists[position]

    }

    fun clear() {
        mLists.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Finds the four child views once per inflated row, so binding does not look them up again.
     */
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mNameView: TextView = itemView.findViewById(R.id.name) as TextView
        val mCount: TextView = itemView.findViewById(R.id.count) as TextView
        val mPrice: TextView = itemView.findViewById(R.id.price_view) as TextView
        val mImage: ImageView = itemView.findViewById(R.id.product_image) as ImageView
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
