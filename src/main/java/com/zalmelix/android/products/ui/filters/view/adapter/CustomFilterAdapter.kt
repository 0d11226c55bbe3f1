/*
 * Renders a mixed list of AsdaFilter rows whose numeric type picks both the layout and the views
 * the holder looks up. Nutrition checkbox rows read and change the selection kept in the
 * ShopFilters singleton instead of in the adapter, so that state lasts beyond the adapter and is
 * visible to other code using ShopFilters. getItemViewType, onCreateViewHolder and the ViewHolder
 * init all branch on the same type values, so a new type needs a matching case in all three.
 * clearAll empties the shared selection and redraws.
 */
package com.zalmelix.android.products.ui.filters.view.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters

class CustomFilterAdapter(
        private val context: Context,
        private val items: ArrayList<AsdaFilter>
) : RecyclerView.Adapter<CustomFilterAdapter.ViewHolder>() {
    /**
     * Fetched from ShopFilters on every access; the adapter keeps no selection list of its own.
     */
    val selectedNutritionFilters: ArrayList<AsdaFilter>
        get() {
            return ShopFilters.instance.selectedNutritionFilters
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var holder: ViewHolder
        when (viewType) {
            // Types 5, 6 and 8 only inflate a layout and attach no listeners.
            5 -> {
                val view = inflateView(context, R.layout.shelf_filter_nutrition_header, parent, false)
                holder = ViewHolder(view, viewType)

            }
            6 -> {
                val view = inflateView(context, R.layout.shelf_filter_custom_view, parent, false)
                holder = ViewHolder(view, viewType)
            }
            3 -> {
                holder = ViewHolder(inflateView(context, R.layout.shelf_filter_list_dynamic, parent, false), viewType)
                // Toggles membership: a tap removes the filter if the shared selection already
                // contains it, by list equality, and adds it otherwise, whatever the box now
                // shows.
                holder.checkBox?.setOnClickListener {
                    val position = holder.adapterPosition
                    // adapterPosition is NO_POSITION while the holder has no current bound
                    // position, and indexing items with it would throw.
                    if (position != RecyclerView.NO_POSITION) {
                        val filter = items[position]
                        if (selectedNutritionFilters.contains(filter)) {
                            selectedNutritionFilters.remove(filter)
                        } else {
                            selectedNutritionFilters.add(filter)
                        }
                    }
                }

            }
            1 -> {
                holder = ViewHolder(inflateView(context, R.layout.shelf_filter_list_dynamic, parent, false), viewType)
                // Here and in the default case, a click only adds the filter, and only when the
                // box is checked after the click.
                holder.checkBox?.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val filter = items[position]
                        val isChecked = holder.checkBox?.isChecked
                        if (isChecked == true) {
                            ShopFilters.instance.addSelectedNutritionFilter(filter)
                        }
                    }
                }

            }
            8 -> {
                val view = inflateView(context, R.layout.custom_user_filter, parent, false)
                holder = ViewHolder(view, viewType)
            }
            else -> {
                holder = ViewHolder(inflateView(context, R.layout.shelf_filter_list_dynamic, parent, false), viewType)
                holder.checkBox?.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val filter = items[position]
                        val isChecked = holder.checkBox?.isChecked
                        if (isChecked == true) {
                            ShopFilters.instance.addSelectedNutritionFilter(filter)
                        }
                    }
                }
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only types 3 and 8 bind data; rows of other types keep whatever their layout holds.
        val item = items[position]
        if (item.type == 3) {

            holder.checkBox?.tag = item
            // Inactive filters are shown unchecked, disabled and greyed at 0.4 alpha, whatever the
            // shared selection holds.
            if (!item.isActive) {
                holder.checkBox?.isChecked = false
                holder.checkBox?.isEnabled = false
                holder.textView?.setTextColor(ContextCompat.getColor(context, R.color.grey_53))
                holder.textView?.alpha = 0.4f
                // The label is the second value of the nutritionMap entry for the filter's name,
                // or empty text when there is no entry.
                holder.textView?.text = ShopFilters.instance.nutritionMap[items[position].name]?.second
            } else {
                holder.checkBox?.isEnabled = true
                // The checked state comes from the shared selection, so it stays correct after
                // recycling and after clearAll.
                holder.checkBox?.isChecked = ShopFilters.instance.selectedNutritionFilters.contains(items[position])
                // Holders are recycled, so an active row must undo greying left by an inactive
                // one, restoring the colours captured when the holder was created and full alpha.
                holder.defaultTextColors?.let { holder.textView?.setTextColor(it) }
                holder.textView?.alpha = 1.0f
                holder.textView?.text = ShopFilters.instance.nutritionMap[items[position].name]?.second
            }
        } else if (item.type == 8) {
            holder.textView?.text = item.name
        }
    }

    fun clearAll() {
        // notifyDataSetChanged rebinds every row, so type 3 boxes re-read the now empty selection
        // and show unchecked.
        ShopFilters.instance.selectedNutritionFilters.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own type is returned, so onCreateViewHolder receives it as viewType.
        return items[position].type
    }

    /**
     * Delegates to ViewUtil.inflate; every layout above is inflated with attachToRoot false, as
     * RecyclerView requires.
     */
    fun inflateView(context: Context, resId: Int, parent: ViewGroup, attachToRoot: Boolean): View {
        return ViewUtil.inflate(context, resId, parent, attachToRoot)
    }

    /**
     * Each view field stays null unless the branch for this viewType looks it up, so bind code
     * reaches them with safe calls. defaultTextColors is captured only for type 3, before any
     * greying, so it can be restored later.
     */
    inner class ViewHolder(itemView: View, viewType: Int) : HeaderRecyclerViewAdapter.BaseViewHolder(itemView, viewType) {
        var textView: TextView? = null
        var radioButton: RadioButton? = null
        var imageView: ImageView? = null
        var cardView: CardView? = null
        var checkBox: CheckBox? = null
        var defaultTextColors: ColorStateList? = null

        init {
            when (viewType) {
                3 -> {
                    textView = ViewUtil.findViewById(itemView, R.id.text) as TextView?
                    checkBox = ViewUtil.findViewById(itemView, R.id.filter_option_checkbox) as CheckBox?
                    defaultTextColors = textView?.textColors
                }
                8 -> {
                    textView = ViewUtil.findViewById(itemView, R.id.filter_name) as TextView?
                    radioButton = ViewUtil.findViewById(itemView, R.id.filter_option_radio) as RadioButton?
                    imageView = ViewUtil.findViewById(itemView, R.id.filter_options) as ImageView?
                    cardView = ViewUtil.findViewById(itemView, R.id.edit_container) as CardView?
                }
                5 -> textView = ViewUtil.findViewById(itemView, R.id.selected_filters) as TextView?
                6 -> textView = ViewUtil.findViewById(itemView, R.id.text_container) as TextView?
                else -> checkBox = ViewUtil.findViewById(itemView, R.id.filter_option_checkbox) as CheckBox?
            }
        }
    }
}
