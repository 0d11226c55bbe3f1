/*
 * Holds the JSON-mapped sale flag and optional sale price that item models can extend.
 */
package com.zalmelix.android.restapi.app.shop.model

import com.fasterxml.jackson.annotation.JsonProperty

open class BaseItem {

    @JsonProperty("onSale")
    var onSale = false

    @JsonProperty("salePrice")
    var salePrice: String? = null
}
