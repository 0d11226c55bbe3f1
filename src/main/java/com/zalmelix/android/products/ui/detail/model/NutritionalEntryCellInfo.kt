/*
 * Holds the optional rating, value and percentage for one nutritional entry cell.
 */
package com.zalmelix.android.products.ui.detail.model

data class NutritionalEntryCellInfo(
    val rating: String?,
    val value: String?,
    val percentage: String?
)
