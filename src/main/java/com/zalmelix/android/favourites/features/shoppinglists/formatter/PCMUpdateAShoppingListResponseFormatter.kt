/*
 * Converts the response to a shopping-list update into UI list entries. Null input gives an empty
 * list. Errors are rethrown as an RxFailure with code -1 and a message built by the shared error
 * helper. Otherwise the lists under data.shop_list_update.all_shop_lists are converted with the
 * SL_UPDATE_TAG tag.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.shoppinglists.utils.getErrorAsdaResponse
import com.zalmelix.android.favourites.features.shoppinglists.utils.getShoppingListsUIInfo
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse

class PCMUpdateAShoppingListResponseFormatter :
    IFormatter<PCMShoppingListResponse?, ArrayList<ListUIInfo>> {

    val SL_UPDATE_TAG = "PCMUpdateASLResponse"

    @Throws(RxFailure::class)
    override fun format(listsResponse: PCMShoppingListResponse?): ArrayList<ListUIInfo> {
        val listUIInfo = ArrayList<ListUIInfo>()
        if (listsResponse == null) return listUIInfo

        // Errors take priority over data, so lists sent alongside errors are never returned.
        if (!listsResponse.errors.isNullOrEmpty()) {
            throw RxFailure(
                -1,
                getErrorAsdaResponse(listsResponse.errors!!)
            )
        }

        // A missing data block, a missing update block, a null list or an empty list all give an
        // empty result rather than an exception.
        if (!listsResponse.data?.shop_list_update?.all_shop_lists.isNullOrEmpty()){
            listUIInfo.addAll(
                getShoppingListsUIInfo(listsResponse.data?.shop_list_update?.all_shop_lists!!, SL_UPDATE_TAG)
            )
        }
        return listUIInfo
    }
}
