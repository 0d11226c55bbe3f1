/*
 * Mutable Jackson targets for a lists overview: each list carries summary totals as strings and an
 * array of item previews with id, name and image.
 */
package com.zalmelix.android.restapi.service.data

class ListsResponse : AsdaResponse() {
    var shoppingList: Array<ListInfo>? = null

    class ListInfo {
        var id: String? = null
        var name: String? = null
        var totalItemsOnOffer: String? = null
        var totalSize: String? = null
        var totalPrice: String? = null
        var shoppingListItems: Array<ListItem>? = null
    }

    class ListItem {
        var id: String? = null
        var itemName: String? = null
        var imageURL: String? = null
    }
}
