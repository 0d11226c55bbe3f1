/*
 * Turns the response to a remove-items request into UI list entries. A null response gives an
 * empty list. A response with errors is raised as an RxFailure with code -1 and a message built
 * from those errors. Otherwise the lists under data.shop_list_remove_items.all_shop_lists go
 * through getShoppingListsUIInfo.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.shoppinglists.utils.getErrorAsdaResponse
import com.zalmelix.android.favourites.features.shoppinglists.utils.getShoppingListsUIInfo
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo

class PCMRemoveItemResponseFormatter :
    IFormatter<PCMShoppingListResponse?, ArrayList<ListUIInfo>> {

    /**
     * Tag handed to getShoppingListsUIInfo with the lists; the view-all and update formatters pass
     * their own tags.
     */
    val SL_REMOVE_TAG = "PCMRemoveItemResponse"

    @Throws(RxFailure::class)
    override fun format(listsResp: PCMShoppingListResponse?): ArrayList<ListUIInfo> {
        val listUIInfo = ArrayList<ListUIInfo>()
        if (listsResp == null) return listUIInfo

        // Errors are checked before data, so a response that carries both errors and lists still
        // throws.
        if (!listsResp.errors.isNullOrEmpty()) {
            throw RxFailure(
                -1,
                getErrorAsdaResponse(listsResp.errors!!)
            )
        }

        // isNullOrEmpty covers a missing data, a missing remove block, a null list and an empty
        // list; any of them leaves the result empty.
        if (!listsResp.data?.shop_list_remove_items?.all_shop_lists.isNullOrEmpty()){
            listUIInfo.addAll(
                getShoppingListsUIInfo(listsResp.data?.shop_list_remove_items?.all_shop_lists!!, SL_REMOVE_TAG)
            )
        }
        return listUIInfo
    }
}
