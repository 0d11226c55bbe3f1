/*
 * Converts the reply to a create-list call into ListUIInfo rows, reading the lists under
 * shop_list_create. Reply errors are raised as an RxFailure with code -1, built by the shared
 * error helper, rather than returned. When there are no errors, every list is converted by
 * getShoppingListsUIInfo with SL_CREATE_TAG.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.shoppinglists.utils.getErrorAsdaResponse
import com.zalmelix.android.favourites.features.shoppinglists.utils.getShoppingListsUIInfo
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse

class PCMCreateAShoppingListResponseFormatter : IFormatter<PCMShoppingListResponse?, ArrayList<ListUIInfo>> {

    val SL_CREATE_TAG = "PCMCreateASLResponse"
    @Throws(RxFailure::class)
    override fun format(listsResponse: PCMShoppingListResponse?): ArrayList<ListUIInfo> {
        val shoppingLists = arrayListOf<ListUIInfo>()
        if (listsResponse != null) {
            listsResponse.errors?.let {
                if (it.isNotEmpty()) {
                    // Throwing here means that a reply with errors never reaches the list
                    // conversion, even if lists are also present.
                    throw RxFailure(-1, getErrorAsdaResponse(it))
                }
            }
            if(listsResponse.data?.shop_list_create?.all_shop_lists?.isNotEmpty() == true) {
                shoppingLists.addAll(getShoppingListsUIInfo(
                    listsResponse.data?.shop_list_create?.all_shop_lists!!,SL_CREATE_TAG))
            }
        }
        // Empty when the reply is null, has a null shop_list_create, or has no lists.
        return shoppingLists
    }

}
