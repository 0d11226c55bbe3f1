/*
 * Carries product-list items, product-detail items and a summary of invalid items read from a
 * catalog JSON response. The "items" key does not bind to a field directly. Reading goes through
 * setProductItems, which logs the raw list and keeps only its non-null entries. Writing goes
 * through getProductItems, which returns that cleaned list. Nothing here fills pdpItems from JSON.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSetter
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Products(
    @field:JsonIgnore
    @JsonProperty("\$ invalid_items_field $") var items: MutableList<IroProductDetailsPlp.Items>? = null,
    @field:JsonIgnore
    @JsonProperty("\$ invalid_field $") var pdpItems: MutableList<IroProductDetailsPdp.Items>? = null,
    @JsonProperty("overall_invalid_items") var overallInvalidItems: IroProductDetailsPlp.OverallInvalidItems? = null
) : Parcelable, ProductUpdateType {

    @JsonSetter("items")
    fun setProductItems(productItems: List<IroProductDetailsPlp.Items>?) {
        //validating that plp is not returning null
        RestApiUtil.logPLPNullItemInAppEvent(productItems)
        // [a, null, b] becomes [a, b]. A null list stays null rather than becoming empty.
        this.items = productItems?.filterNotNull()?.toMutableList()
    }

    @JsonGetter("items")
    @JsonProperty("items")
    fun getProductItems(): List<IroProductDetailsPlp.Items>? {
        // Returns the already filtered list, so serializing writes "items" without nulls.
        return items
    }
}
