/*
 * Builds an AllShoppingListResponse naming each shopping list that holds an item, along with the
 * item's quantity in that list. If the reply has errors, status "500" and the first error's
 * message are set. If it has a lists array, status "0" and the array's size are set. A null reply
 * or a missing array leaves the response as the constructor built it.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListsForItem
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingList

class PCMGetShoppingListsForItemResponseFormatter {
    fun format(allShoppingListsForItem: AllShoppingListsForItem?, itemId : String,
               pricePerWt: String) : AllShoppingListResponse {
        val allShoppingListResponse = AllShoppingListResponse()
        val shopList = arrayListOf<ShoppingList>()
        allShoppingListsForItem?.let {
            it.errors?.let {
                if (it.isNotEmpty()) {
                    allShoppingListResponse.statusCode = "500"
                    allShoppingListResponse.errorCode = it[0].message
                    allShoppingListResponse.errorDescription = it[0].message
                    return allShoppingListResponse
                }
            }
            // Reached only when there are no errors. An empty array still counts as an answer: it
            // sets size "0" and status "0", and leaves shoppingList unset.
            allShoppingListsForItem?.data?.shop_lists_by_item?.lists?.let {
                if(it.isEmpty()) {
                    allShoppingListResponse.shoppingListSize = "0"
                } else {
                    it.forEach {
                        var shoppingList = ShoppingList()
                        shoppingList.id = it.list_id
                        shoppingList.name = it.list_name
                        // Entries with no item_quantity keep whatever quantity ShoppingList starts
                        // with.
                        it.item_quantity?.let {
                            shoppingList.quantity = getQuantity(pricePerWt,it)
                        }
                        shopList.add(shoppingList)
                    }
                    allShoppingListResponse.shoppingListSize = it.size.toString()
                    allShoppingListResponse.shoppingList = shopList
                }
                allShoppingListResponse.statusCode = "0"

            }
        }
        return allShoppingListResponse
    }

    fun getQuantity(pricePerWt: String, availQuantity : Double) : String {
        // The match on "Weighted" ignores case. Weighted quantities keep their decimals, so 1.5
        // gives "1.5". Anything else is truncated, including weighted quantities of 0.0 or less,
        // so 1.7 gives "1" and 0.0 gives "0".
        if(pricePerWt.equals("Weighted", true) && availQuantity > 0.0) {
            return availQuantity.toString()
        } else {
            return availQuantity.toInt().toString()
        }
    }
}
