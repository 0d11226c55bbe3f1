package com.zalmelix.android.restapi.shoppinglists.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Answer of the lists-by-item query: the lists that hold the item, or the errors. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class AllShoppingListsForItem(
    @JsonProperty("data") var data: Data? = null,
    @JsonProperty("errors") var errors: List<Error>? = null
) {
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(@JsonProperty("shop_lists_by_item") var shop_lists_by_item: ShopListsByItem? = null)
}
