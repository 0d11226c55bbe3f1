/*
 * Converts the reply to a delete-list call into ListUIInfo rows for the lists that remain under
 * shop_list_delete. Errors in the reply are thrown as an RxFailure with code -1, built by the
 * shared error helper. When there are no errors, each list is converted by getShoppingListsUIInfo
 * with SL_DELTE_TAG.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.shoppinglists.utils.getErrorAsdaResponse
import com.zalmelix.android.favourites.features.shoppinglists.utils.getShoppingListsUIInfo
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse

class PCMDeleteAShoppingListResponseFormatter : IFormatter<PCMShoppingListResponse?, ArrayList<ListUIInfo>> {
    val SL_DELTE_TAG = "PCMDeleteASLResponse"
    @Throws(RxFailure::class)
    override fun format(listsResponse: PCMShoppingListResponse?): ArrayList<ListUIInfo> {
        val shoppingLists = arrayListOf<ListUIInfo>()
        if (listsResponse != null) {
            listsResponse.errors?.let {
                if (it.isNotEmpty()) {
                    // Errors end the call here, so the caller gets no rows even if the reply also
                    // lists shopping lists.
                    throw RxFailure(-1, getErrorAsdaResponse(it))
                }
            }
            if (listsResponse.data?.shop_list_delete?.all_shop_lists?.isNotEmpty() == true) {
                shoppingLists.addAll(getShoppingListsUIInfo(
                    listsResponse.data?.shop_list_delete?.all_shop_lists!!,SL_DELTE_TAG))
            }
        }
        // Empty when the reply is null or no lists are left in it.
        return shoppingLists
    }
}
