/*
 * Plain holder that pairs optional title and text with three integer values.
 */
package com.zalmelix.android.products.ui.detail.model

data class ProductDetailsOtherInfoModel (
    val title: String?, // Optional
    val text: String?, // Optional
    val belowId: Int,
    val sideMargin: Int,
    val marginTop: Int
)
