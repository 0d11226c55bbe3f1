/*
 * Shows a list of filter groups, where each row has a title and a nested list whose adapter
 * depends on the group's type: radio rows for type 1 and checkbox rows for type 2. Rows are drawn
 * only after showFilters copies the view model's list into the adapter. Collapse state and sort
 * order are written straight into the bound FilterGroup items, so they survive rebinding. Two
 * groups, matched by their exact description text, get an extra header: a nutrition note with a
 * custom filter switch, and a sort order choice shown only when sourceScreen equals "Recipes".
 */
package com.zalmelix.android.products.ui.filters.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.products.ui.filters.view.CustomFiltersActivity
import com.zalmelix.android.products.ui.filters.viewmodel.FiltersViewModel
import com.zalmelix.android.restapi.app.product.model.FilterGroup

/**
 * Compared with sourceScreen in both setUpRecipeHeader and showOrHideRecipeHeader to decide
 * whether the sort order header may appear.
 */
private const val RECIPES = "Recipes"

/**
 * sourceScreen may be null, in which case the sort order header never shows and null is passed on
 * as the screen name extra.
 */
class FiltersAdapter(val viewModel: FiltersViewModel, val sourceScreen: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Empty until showFilters runs, so getItemCount returns 0 and nothing is bound before then.
     */
    private var data: MutableList<FilterGroup> = mutableListOf()
    /**
     * Null until the adapter is attached; the safe call in the expand handler then skips the
     * scroll.
     */
    private var recyclerView: RecyclerView? = null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_filters_item, parent, false)
        return FilterViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Swaps in the view model's list and redraws every row, with no item-level diffing, so it must
     * be called again after the view model's data changes.
     */
    fun showFilters() {
        data = viewModel.data
        notifyDataSetChanged()
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates FilterViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FilterViewHolder).bind(data[position])
    }

    /**
     * Runs on every bind of the nutrition header, so these four views start out hidden each time,
     * whatever the switch shows.
     */
    private fun hideCustomFilters(nutritionHeader: View) {
        nutritionHeader.findViewById<View>(R.id.customfilters).gone()
        nutritionHeader.findViewById<View>(R.id.custom_filter_divider).gone()
        nutritionHeader.findViewById<View>(R.id.selector_divider).gone()
        nutritionHeader.findViewById<View>(R.id.selected_filters).gone()
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bind builds a fresh child adapter and then resets every view the previous group may
         * have changed, because the holder is reused across groups.
         */
        fun bind(data: FilterGroup) {
            itemView.findViewById<TextView>(R.id.header).text = data.description
            setUpNutritionHeader(data, itemView)
            setUpRecipeHeader(data, itemView)
            // Any other type throws during binding; for example, type 3 crashes with "Unknown
            // filter type : 3".
            val adapter = when (data.type) {
                1 -> RadioAdapter(viewModel, data.attributes)
                2 ->
                    CheckboxAdapter(
                        data.attributes
                    ) {
                        // The checkbox callback only clears the view model's flag; selection
                        // itself is handled inside CheckboxAdapter.
                        viewModel.removeFilterClearFlag()
                    }
                else -> throw IllegalArgumentException("Unknown filter type : ${data.type}")
            }
            itemView.findViewById<RecyclerView>(R.id.childRecylerView).adapter = adapter
            if (data.isExpandable){
                // The label, child list visibility and icon follow the stored collapsed state, since
                // a recycled row keeps whatever the group it showed last left behind.
                itemView.findViewById<TextView>(R.id.header).contentDescription = data.description + ", " + itemView.context.getString(if (data.isCollapsed) R.string.collapsed else R.string.expanded)
                itemView.findViewById<RecyclerView>(R.id.childRecylerView).visibility = if (data.isCollapsed) View.GONE else View.VISIBLE
                setCollapseIcon(itemView, data.isCollapsed)
                itemView.findViewById<TextView>(R.id.header).setOnClickListener {
                    if (data.isCollapsed) {
                        itemView.findViewById<TextView>(R.id.header).contentDescription = data.description + ", " + itemView.context.getString(R.string.expanded)
                        itemView.findViewById<RecyclerView>(R.id.childRecylerView).visibility = View.VISIBLE
                        data.isCollapsed = false
                        setCollapseIcon(itemView, false)

                        // Only expanding the last group scrolls; with 5 groups, tapping the header
                        // at position 4 scrolls to 4 so the newly shown children come into view.
                        if (adapterPosition == this@FiltersAdapter.data.size - 1) {
                            recyclerView?.smoothScrollToPosition(this@FiltersAdapter.data.size - 1)
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.header).contentDescription = data.description + ", " + itemView.context.getString(R.string.collapsed)
                        itemView.findViewById<RecyclerView>(R.id.childRecylerView).visibility = View.GONE
                        data.isCollapsed = true
                        setCollapseIcon(itemView, true)
                    }
                    // After a toggle, both special headers are checked again against the new
                    // collapse state, so they hide when their group collapses. Binding shows them
                    // without looking at isCollapsed; only a header tap applies that check.
                    val nutritionHeader = itemView.findViewById<View>(R.id.nutrition_header)
                    showOrHideNutritionHeader(data, nutritionHeader)
                    val recipeHeader = itemView.findViewById<View>(R.id.recipe_header)
                    showOrHideRecipeHeader(data, recipeHeader)
                }
            } else {
                // Clears the listener and label left behind when this holder last showed an
                // expandable group, and makes sure the children are visible.
                itemView.findViewById<TextView>(R.id.header).setOnClickListener(null)
                itemView.findViewById<TextView>(R.id.header).contentDescription = null
                itemView.findViewById<RecyclerView>(R.id.childRecylerView).visibility = View.VISIBLE
            }
        }

        private fun setUpRecipeHeader(data: FilterGroup, itemView: View) {
            val header = itemView.findViewById<View>(R.id.recipe_header)
            // Needs both an exact, case-sensitive description match and the Recipes source screen;
            // otherwise the header is hidden.
            if (data.description == "Sort by" && sourceScreen == RECIPES) {
                header.visible()
                val selectGroup = header.findViewById<RadioGroup>(R.id.sort_order_group)
                // Sets the checked button from the stored order before this group's listener is
                // attached.
                selectGroup.check(if (data.sortOrderAscending) R.id.ascending else R.id.descending)
                selectGroup.setOnCheckedChangeListener { _, id ->
                    viewModel.removeFilterClearFlag()
                    // Any other id, such as -1 when the group is cleared, leaves
                    // sortOrderAscending unchanged.
                    if (id == R.id.ascending) {
                        data.sortOrderAscending = true
                    } else if (id == R.id.descending) {
                        data.sortOrderAscending = false
                    }
                }
            } else {
                header.gone()
            }
        }

        private fun setUpNutritionHeader(data: FilterGroup, itemView: View) {
            val nutritionHeader = itemView.findViewById<View>(R.id.nutrition_header)
            // Exact, case-sensitive match on the group's description text.
            if (data.description == "Dietary & Lifestyle") {
                nutritionHeader.visible()
                val textView = itemView.findViewById<TextView>(R.id.nutrition_note)
                val htmlString = itemView.context.getString(R.string.filters_note)
                // The note string is parsed as HTML, and LinkMovementMethod makes its links
                // respond to taps.
                textView.text = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY)
                textView.movementMethod = LinkMovementMethod.getInstance()

                val switch = nutritionHeader.findViewById<Switch>(R.id.custom_filter_switch)
                val selectedFiltersTextView =
                    nutritionHeader.findViewById<TextView>(R.id.selected_filters)
                val context = itemView.context
                setCheckedChangeListener(context, switch, selectedFiltersTextView)
                hideCustomFilters(nutritionHeader)
            } else
                nutritionHeader.gone()
        }

        private fun showOrHideNutritionHeader(
            data: FilterGroup,
            nutritionHeader: View
        ) {
            // The header is visible only for the dietary group, and only while it is expanded.
            if (data.description == "Dietary & Lifestyle" && !data.isCollapsed) {
                nutritionHeader.visible()
            } else {
                nutritionHeader.gone()
            }
        }

        private fun showOrHideRecipeHeader(
            data: FilterGroup,
            recipeHeader: View
        ) {
            // All three conditions must hold; for any other group, a collapsed group or another
            // screen, the header is hidden.
            if (data.description == "Sort by" && !data.isCollapsed && sourceScreen == RECIPES) {
                recipeHeader.visible()
            } else {
                recipeHeader.gone()
            }
        }

        private fun setCheckedChangeListener(
            context: Context,
            switch: Switch,
            selectedFiltersTextView: TextView
        ) {
            // Turning the switch on only starts the picker when no custom filter is stored in
            // ShopFilters and the context is an Activity; otherwise nothing happens beyond
            // clearing the flag. Turning it off resets the label and clears the stored selection.
            switch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.removeFilterClearFlag()
                if (isChecked) {
                    // Opens the custom filter picker only when no custom filter is chosen yet
                    val intent = Intent(context, CustomFiltersActivity::class.java)
                    if (ShopFilters.instance.selectedCustomNutritionFilter == null && context is Activity) {
                        intent.putExtra(
                            "extra_select_filter",
                            true
                        )
                        intent.putExtra(
                            "extra_screen_name",
                            sourceScreen
                        )
                        // The result goes to the hosting Activity's onActivityResult with request
                        // code 23, not to this adapter.
                        context.startActivityForResult(
                            intent,
                            23
                        )
                    }
                } else {
                    selectedFiltersTextView.text =
                        context.getString(R.string.selected_none)
                    // ShopFilters.instance is shared, so clearing it here also clears the
                    // selection for anything else that reads it.
                    ShopFilters.instance.selectedCustomNutritionFilter = null
                }
            }
        }

        /**
         * Shows a down arrow while collapsed and an up arrow while expanded, placed in the
         * header's right-hand drawable slot.
         */
        private fun setCollapseIcon(view: View, isCollapsed: Boolean) {
            val resId = if (isCollapsed) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up
            val drawable =
                ContextCompat.getDrawable(itemView.context, resId)
            view.findViewById<TextView>(R.id.header).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
    }
}
