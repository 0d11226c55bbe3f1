/*
 * Checks that a create-and-add call produced the list the caller asked for, and reports the result
 * as a ShoppingListResponse. Errors take priority: status "500" is set, and the first error's
 * message fills both the code and the description. Otherwise, status "0" and the total list count
 * are set only when lists came back and the created list matches the request.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse

class PCMCreateAndAddSLResponseFormatter {
    fun format(listsResponse: PCMShoppingListResponse?, listName: String,
               itemId: String, itemQty: Double) : ShoppingListResponse {
        val shoppingListResponse = ShoppingListResponse()
        if(listsResponse != null) {
            val errors = listsResponse.errors
            if (errors != null && errors.isNotEmpty()) {
                shoppingListResponse.statusCode = "500"
                shoppingListResponse.errorCode = errors[0].message
                shoppingListResponse.errorDescription = errors[0].message
                return shoppingListResponse
            } else if (listsResponse.data?.shop_list_create?.all_shop_lists?.isNotEmpty() == true) {
                // Success only when the created list holds the requested item with the requested quantity
                if (listsResponse.data?.shop_list_create?.name.equals(listName)
                    && listsResponse.data?.shop_list_create?.hydration?.products?.items?.firstOrNull()?.itemId.equals(itemId)
                    && listsResponse.data?.shop_list_create?.hydration?.products?.items?.firstOrNull()?.extras?.shop_list_item?.quantity == itemQty) {
                    // Only the first hydrated item is compared. A request for 2.0 of an item
                    // passes only if that item comes first with quantity 2.0. A name, id or
                    // quantity mismatch leaves the status as the constructor built it.
                    shoppingListResponse.shoppingListSize = listsResponse.data?.shop_list_create?.all_shop_lists?.size.toString()
                    shoppingListResponse.statusCode = "0"
                }
            }
        }
        return shoppingListResponse
    }
}
