/*
 * Feeds a list of facet items into a RecyclerView. Each row inflates the department item layout
 * and gets a view holder sharing one TopOffersViewModel, which the holder updates on click. The
 * adapter keeps the caller's list reference, so changes made to it later need the caller to notify
 * the adapter.
 */
package com.zalmelix.android.taxonomy.features.category_dropdown.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.cms.model.FacetItem
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.topOffers.viewmodel.TopOffersViewModel

/**
 * Category Dept adapter to show list of departments present within each category.
 */
class CategoryDeptAdapter(
    private val context: Context,
    private val facetItemList: ArrayList<FacetItem>,
    private val topOffersViewModel: TopOffersViewModel
) : RecyclerView.Adapter<CategoryDeptViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryDeptViewHolder {
        return CategoryDeptViewHolder(
            context,
            LayoutInflater.from(parent.context).inflate(
                R.layout.category_dept_item_view,
                parent,
                false
            ), topOffersViewModel
        )
    }

    override fun onBindViewHolder(holder: CategoryDeptViewHolder, position: Int) {
        holder.bind(facetItemList[position])
    }

    /**
     * The row count follows the list size; an empty list shows no rows.
     */
    override fun getItemCount(): Int = facetItemList.size
}
