/*
 * Concrete custom-filter view model that connects the inherited create, edit and delete calls to
 * the shared service held in AsdaProductsConfig. It also adds helpers that build Refinement and
 * AsdaFilter objects and that format selected filters for analytics.
 */
package com.zalmelix.android.products.ui.filters.viewmodel

import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.filters.formatter.FilterAnalyticsFormatter
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.data.cms.Refinement

class CustomFiltersViewModel : BaseCustomFiltersViewModel() {

    private val filterAnalyticsFormatter: FilterAnalyticsFormatter =
        FilterAnalyticsFormatter()

    /**
     * The getter runs on each access, so every service call reads the current config value rather
     * than one captured at construction.
     */
    override val service: IAsdaService
        get() = AsdaProductsConfig.asdaService

    fun createCustomRefinement(label: String?, contentPath: String?, dimensionId: String?, categoryName: String?, isSelected: Boolean): Refinement {
        val custom = Refinement()
        custom.label = label
        custom.contentPath = contentPath
        custom.dimensionId = dimensionId
        custom.category = categoryName
        custom.selected = isSelected
        return custom
    }

    fun formatAnalyticsFilters(selectedFilters: ArrayList<AsdaFilter>) = filterAnalyticsFormatter.format(selectedFilters)

    /**
     * Wraps the refinement, which may be null, in an AsdaFilter and then sets its type.
     */
    fun createDynamicFilter(refinement: Refinement?, type: Int): AsdaFilter = AsdaFilter(refinement).apply {
        this.type = type
    }
}
