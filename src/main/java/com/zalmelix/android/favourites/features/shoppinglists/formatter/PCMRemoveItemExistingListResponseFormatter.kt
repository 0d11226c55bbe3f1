/*
 * Turns the reply to a remove-items call into a ShoppingListResponse. If the reply has errors, the
 * first error's message is reported. If it has no errors but some lists remain, the total number
 * of lists is reported.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse

class PCMRemoveItemExistingListResponseFormatter {
    fun format(listsResp : PCMShoppingListResponse?) : ShoppingListResponse {
        val shoppingListResponse = ShoppingListResponse()
        if(listsResp != null) {
            val errors = listsResp.errors
            // Errors win over any lists. The first message fills both the code and the
            // description.
            if (errors != null && errors.isNotEmpty()) {
                shoppingListResponse.statusCode = "500"
                shoppingListResponse.errorCode = errors[0].message
                shoppingListResponse.errorDescription = errors[0].message
                return shoppingListResponse
            } else if(listsResp.data?.shop_list_remove_items?.all_shop_lists?.isNotEmpty() == true) {
                shoppingListResponse.shoppingListSize = listsResp.data?.shop_list_remove_items?.all_shop_lists?.size.toString()
                shoppingListResponse.statusCode = "0"
            }
        }
        // If the reply is null, or has no errors and no remaining lists, the response is returned
        // unchanged.
        return shoppingListResponse
    }
}
