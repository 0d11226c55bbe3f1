/*
 * Bundles product item details with left and top padding and a current id that callers may change.
 */
package com.zalmelix.android.products.ui.detail.model

import com.zalmelix.android.restapi.service.data.ProductDetails

data class OtherInformationInputModel(
    val details : ProductDetails.Item.Details,
    var currentId: Int,
    val paddingLeft: Int,
    val paddingTop: Int,
)
