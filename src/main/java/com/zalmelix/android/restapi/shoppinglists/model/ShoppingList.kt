package com.zalmelix.android.restapi.shoppinglists.model

/** A shopping list as the add-to-list screen shows it: id, name and the item's quantity in it. */
class ShoppingList {
    var id: String? = null
    var name: String? = null
    var quantity: String = "0"
}
