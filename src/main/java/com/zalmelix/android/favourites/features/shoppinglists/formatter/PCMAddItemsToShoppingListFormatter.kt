/*
 * Maps the reply to an add-items call onto ListUIInfo rows for display. Errors are not returned as
 * data. They are thrown as an RxFailure with code -1, so callers must handle the throw. When there
 * are no errors, every entry of all_shop_lists is converted by getShoppingListsUIInfo, tagged with
 * SL_ADD_ITEMS_TAG.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.shoppinglists.utils.getErrorAsdaResponse
import com.zalmelix.android.favourites.features.shoppinglists.utils.getShoppingListsUIInfo
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse

class PCMAddItemsToShoppingListFormatter : IFormatter<PCMShoppingListResponse?, ArrayList<ListUIInfo>> {
    val SL_ADD_ITEMS_TAG = "PCMAddItemsResponse"
    @Throws(RxFailure::class)
    override fun format(listsResponse: PCMShoppingListResponse?): ArrayList<ListUIInfo> {
        val shoppingLists = arrayListOf<ListUIInfo>()
        if (listsResponse != null) {
            listsResponse.errors?.let {
                if (it.isNotEmpty()) {
                    // Any non-empty error list throws before the lists are read, so a reply
                    // carrying both errors and lists yields no rows.
                    throw RxFailure(-1,getErrorAsdaResponse(it))
                }
            }
            if(listsResponse.data?.shop_list_add_items?.all_shop_lists?.isNotEmpty() == true) {
                shoppingLists.addAll(getShoppingListsUIInfo(
                    listsResponse.data?.shop_list_add_items?.all_shop_lists!!, SL_ADD_ITEMS_TAG))
            }
        }
        // Empty when the reply is null or carries no lists.
        return shoppingLists
    }
}
