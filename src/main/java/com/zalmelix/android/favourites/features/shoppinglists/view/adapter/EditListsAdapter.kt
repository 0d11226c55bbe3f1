/*
 * Backs an editable list of shopping lists in which every row has a name field and a delete icon,
 * and gathers renames in `listsModified` keyed by list id. The adapter works on its own copy of
 * the lists passed in and leaves header and footer rows to `HeaderRecyclerViewAdapter`. Each row
 * holder gets a text watcher and a click handler once, when it is created. Both read the row's
 * current adapter position at event time, so recycled holders always act on the list they now
 * show. `removeItem` drops a list and any pending rename for it, while delete taps are only passed
 * on to the registered listener.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.adapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.favourites.R
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import java.util.ArrayList

class EditListsAdapter(context: Context, lists: List<ListUIInfo>) :
    HeaderRecyclerViewAdapter() {
    private val mLists: MutableList<ListUIInfo> = lists.toMutableList()
    /**
     * Maps list id to the typed name. Once a list has an entry, the entry stays even if the user
     * types the original name back.
     */
    val listsModified: ArrayMap<String, String> = ArrayMap(lists.size)
    private var mOnDeleteClickListener: OnDeleteClickListener? = null
    private val mInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int {
        // The count from the base class is added to the number of lists.
        return super.getItemCount() + mLists.size
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0L
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Each header position gets its own negative type, so position 0 gives -10 and
            // position 1 gives -11. These values cannot clash with the footer type (-2) or the
            // list type (0).
            isHeaderPosition(position) -> {
                -10 - position
            }

            isFooterPosition(position) -> {
                -2
            }

            else -> {
                ITEM_TYPE_LIST
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // The base adapter creates holders for the types it owns. A null result means a list row,
        // which is then inflated here.
        var holder = super.onCreateViewHolder(parent, viewType)

        if (holder == null) {
            val itemView = mInflater.inflate(R.layout.edit_shopping_list_entry, parent, false)
            val itemHolder = ItemViewHolder(itemView)
            holder = itemHolder

            itemHolder.mNameView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // The list is looked up by the holder's position at the moment of the edit,
                    // not the position it had when it was created.
                    val list = mLists[itemHolder.adapterPosition]
                    // For example, if a list named "Weekly" is typed as "Weekly 2", the map stores
                    // "Weekly 2". Typing "Weekly" again overwrites the stored value with "Weekly"
                    // rather than removing the key.
                    if (list.name != s.toString()) {
                        listsModified[list.id] = s.toString()
                    } else if (listsModified.containsKey(list.id)) {
                        listsModified[list.id] = s.toString()
                    }
                }
            })

            itemHolder.mDelete.setOnClickListener {
                // Only the position is reported. Actually removing the row is left to the
                // listener, for example by calling `removeItem`.
                mOnDeleteClickListener?.onItemDeleted(itemHolder.adapterPosition)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val list = mLists[position]
            // A non-empty pending new name takes priority over the stored name.
            holder.mNameView.setText(
                if (TextUtils.isEmpty(list.newName)) list.name else list.newName,
                TextView.BufferType.EDITABLE
            )
        }
    }

    fun setItems(lists: ArrayList<ListUIInfo>) {
        // Replaces the copied contents with the new lists, then refreshes every row.
        if (mLists !== lists) {
            mLists.clear()
            mLists.addAll(lists)
        }
        notifyDataSetChanged()
    }

    fun setOnItemDeletedListener(onDeleteClickListener: OnDeleteClickListener?) {
        mOnDeleteClickListener = onDeleteClickListener
    }

    fun getItem(position: Int): ListUIInfo? {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        return if (position in 0 until mLists.size) mLists[position] else null
    }

    fun clear() {
        // Empties the backing list without notifying observers.
        mLists.clear()
    }

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mNameView: EditText
        val mDelete: ImageView

        init {
            mNameView = itemView.findViewById<View>(R.id.name) as EditText
            mDelete = itemView.findViewById<View>(R.id.delete) as ImageView
        }
    }

    interface OnDeleteClickListener {
        fun onItemDeleted(position: Int)
    }

    fun removeItem(position: Int) {
        if (position in 0 until mLists.size) {
            // The removal is announced as a single-item change. Any rename recorded for the
            // removed id is discarded so it is not reported later.
            val info = mLists.removeAt(position)
            notifyItemRemoved(position)
            info?.let {
                listsModified.remove(info.id)
            }

        }
    }

    companion object {
        private const val ITEM_TYPE_LIST = 0
    }
}
