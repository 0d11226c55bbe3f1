/*
 * Product-detail counterpart of Products. Here "items" binds straight to the list field, with no
 * logging and no removal of null entries. It reuses the product-list type for the invalid-item
 * summary.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ProductsPdp(@JsonProperty("items") var items: List<IroProductDetailsPdp.Items>? = null,
                       @JsonProperty("overall_invalid_items") var overallInvalidItems: IroProductDetailsPlp.OverallInvalidItems? = null) : Parcelable
