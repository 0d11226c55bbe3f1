/*
 * Shows a list of AsdaFilter entries in a RecyclerView, and each entry's type picks the layout,
 * the child views looked up and what gets bound. onCreateViewHolder inflates a layout for that
 * type and wires checkbox clicks, ViewHolder finds only the views that type uses, and
 * onBindViewHolder fills them. The adapter holds no selection state of its own: it lives in the
 * shared ShopFilters.instance.selectedNutritionFilters list, which type-3 clicks toggle, binding
 * reads back, and clearAll empties before rebinding every row.
 */
package com.zalmelix.android.app.shop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.utils.view.ViewUtil

class CustomFilterAdapter(private val context: Context, private val items: ArrayList<AsdaFilter>) :
    RecyclerView.Adapter<CustomFilterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomFilterAdapter.ViewHolder {
        val baseViewHolder: ViewHolder
        when (viewType) {
            1 -> {
                val v = inflateView(context, R.layout.shelf_filter_list_dynamic, parent, false)
                baseViewHolder = ViewHolder(v, viewType)
                baseViewHolder.checkBox?.setOnClickListener {
                    // The position is read when the click happens, not when the holder is created,
                    // because one holder is reused for many rows. RecyclerView reports NO_POSITION
                    // while a row is being removed or a layout is pending, so such clicks are
                    // ignored.
                    val selectedIndex = baseViewHolder.adapterPosition
                    if(selectedIndex != RecyclerView.NO_POSITION){
                        val selectedItem = items[selectedIndex]
                        if (baseViewHolder.checkBox?.isChecked == true) {
                            ShopFilters.instance.addSelectedNutritionFilter(selectedItem)
                        }
                    }
                }
            }
            3 -> {
                val v = inflateView(context, R.layout.shelf_filter_list_dynamic, parent, false)
                baseViewHolder = ViewHolder(v, viewType)
                baseViewHolder.checkBox?.setOnClickListener {
                    val selectedIndex = baseViewHolder.adapterPosition
                    if(selectedIndex != RecyclerView.NO_POSITION) {
                        val selectedItem = items[selectedIndex]
                        // Tapping toggles the filter's place in the shared list. For example, an
                        // empty list becomes [item] on the first tap and empty again on the
                        // second. This keeps the list in step with the checkbox, which has already
                        // flipped its own state.
                        if (selectedNutritionFilters.contains(selectedItem)) {
                            selectedNutritionFilters.remove(selectedItem)
                        } else {
                            selectedNutritionFilters.add(selectedItem)
                        }
                    }
                }
            }
            5 -> {
                val v = inflateView(context, R.layout.shelf_filter_nutrition_header, parent, false)
                baseViewHolder = ViewHolder(v, viewType)
            }
            6 -> {
                val v = inflateView(context, R.layout.shelf_filter_custom_view, parent, false)
                baseViewHolder = ViewHolder(v, viewType)
            }
            8 -> {
                val v = inflateView(context, R.layout.custom_user_filter, parent, false)
                baseViewHolder = ViewHolder(v, viewType)
            }
            else -> {
                val v = inflateView(context, R.layout.shelf_filter_list_dynamic, parent, false)
                baseViewHolder = ViewHolder(v, viewType)
                baseViewHolder.checkBox?.setOnClickListener {
                    val selectedIndex = baseViewHolder.adapterPosition
                    if(selectedIndex != RecyclerView.NO_POSITION){
                        val selectedItem = items[selectedIndex]
                        if (baseViewHolder.checkBox?.isChecked == true) {
                            ShopFilters.instance.addSelectedNutritionFilter(selectedItem)
                        }
                    }
                }
            }
        }
        return baseViewHolder
    }

    override fun onBindViewHolder(holder: CustomFilterAdapter.ViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            3 -> {
                holder.checkBox?.tag = item
                // Inactive rows are forced unchecked and disabled so they can't be toggled, and
                // their label is greyed and faded to 0.4 alpha.
                if(!item.isActive){
                    holder.checkBox?.isChecked = false
                    holder.checkBox?.isEnabled = false
                    holder.textView?.setTextColor(ContextCompat.getColor(context, R.color.grey_53))
                    holder.textView?.alpha = 0.4f
                    // The label is the second value of the pair stored in nutritionMap under the
                    // item's name. If that name has no entry, the text is set to null.
                    holder.textView?.text = ShopFilters.instance.nutritionMap[items[position].name]?.second
                } else {
                    // This branch resets each property the inactive branch changes, because a
                    // recycled holder may last have shown an inactive row.
                    holder.checkBox?.isEnabled = true
                    // The checked state is read again from the shared selection so that a recycled
                    // checkbox shows this row's state, not the previous row's.
                    holder.checkBox?.isChecked = ShopFilters.instance.selectedNutritionFilters.contains(items[position])
                    holder.textView?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    holder.defaultTextColors?.let { holder.textView?.setTextColor(it) }
                    holder.textView?.alpha = 1.0f
                    holder.textView?.text = ShopFilters.instance.nutritionMap[items[position].name]?.second
                }
            }
            8 -> {
                holder.textView?.text = item.name
            }
            else -> {}
        }
    }

    fun clearAll() {
        // After the shared list is emptied, notifyDataSetChanged makes every visible type-3 row
        // rebind and show as unchecked.
        ShopFilters.instance.selectedNutritionFilters.clear()
        this.notifyDataSetChanged()
    }

    /**
     * The getter hands back the shared list itself, so adding or removing through this property
     * changes the ShopFilters state that every other reader sees.
     */
    val selectedNutritionFilters: ArrayList<AsdaFilter>
        get() = ShopFilters.instance.selectedNutritionFilters

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type is passed through unchanged, so the when blocks in onCreateViewHolder,
        // ViewHolder's init and onBindViewHolder all branch on the same number.
        return items[position].type
    }

    inner class ViewHolder(itemView: View, viewType: Int) : HeaderRecyclerViewAdapter.BaseViewHolder(itemView, viewType) {

        var textView: TextView? = null
        var checkBox: CheckBox? = null
        var radioButton: RadioButton? = null
        var imageView: ImageView? = null
        var cardView: CardView? = null

        init {
            // Only the views used by this type's layout are looked up. Fields for other types stay
            // null, which is why callers reach them through safe calls.
            when (viewType) {
                3 -> {
                    textView = ViewUtil.findViewById(itemView, R.id.text) as TextView?
                    checkBox = ViewUtil.findViewById(itemView, R.id.filter_option_checkbox) as CheckBox?
                }
                5 -> textView = ViewUtil.findViewById(itemView, R.id.selected_filters) as TextView?
                8 -> {
                    textView = ViewUtil.findViewById(itemView, R.id.filter_name) as TextView?
                    radioButton = ViewUtil.findViewById(itemView, R.id.filter_option_radio) as RadioButton?
                    imageView = ViewUtil.findViewById(itemView, R.id.filter_options) as ImageView?
                    cardView = ViewUtil.findViewById(itemView, R.id.edit_container) as CardView?
                }
                6 -> textView = ViewUtil.findViewById(itemView, R.id.text_container) as TextView?
            }
        }

        /**
         * This is declared after init, so it runs after the lookups above. It keeps the layout's
         * original text colours so that active rows can be restored after being greyed, and it is
         * null for types with no textView.
         */
        val defaultTextColors = textView?.textColors
    }

    /**
     * All callers pass attachToRoot as false, because RecyclerView attaches holder views to the
     * parent itself.
     */
    fun inflateView(context: Context, resId: Int, parent: ViewGroup, attachToRoot: Boolean): View {
        return ViewUtil.inflate(context, resId, parent, attachToRoot)
    }
}
