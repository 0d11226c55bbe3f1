/*
 * Shows one facet's name in a row. On tap it stores that name as the selected category in the
 * shared view model, then closes the screen through back navigation when the context is an
 * Activity.
 */
package com.zalmelix.android.taxonomy.features.category_dropdown.view

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.cms.model.FacetItem
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.topOffers.viewmodel.TopOffersViewModel

/**
 * View holder class to add category item one by one.
 */
class CategoryDeptViewHolder(
    private val context: Context,
    itemView: View,
    private val topOffersViewModel: TopOffersViewModel
) : RecyclerView.ViewHolder(itemView) {

    private var tvCategoryName: AppCompatTextView? = null
    private var categoryDeptContainer: ConstraintLayout? = null


    /**
     * Views are looked up once per holder, not on each bind; a missing id leaves the field null,
     * and the safe calls then skip it.
     */
    init {
        tvCategoryName = itemView.findViewById(R.id.tvCategoryName)
        categoryDeptContainer = itemView.findViewById(R.id.category_dept_container)

    }

    fun bind(facetItem: FacetItem) {
        tvCategoryName?.text = facetItem.facet

        // The listener is replaced on every bind, so a recycled row reports the facet last bound
        // to it.
        categoryDeptContainer?.setOnClickListener {
            // The name is read back from the view, so a null facet or missing text view yields the
            // string "null".
            topOffersViewModel.setSelectedCategoryType("${tvCategoryName?.text}")
            // Non-Activity contexts select the category but stay on screen.
            if (context is Activity) {
                context.onBackPressed()
            }
        }
    }
}
