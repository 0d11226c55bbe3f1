/*
 * Converts the response to a view-all request into UI list entries. It reads the lists directly
 * under data.all_shop_lists and tags them with VIEW_ALL_SL_TAG. Null input gives an empty list.
 * Unlike the remove and update formatters, an error-bearing response raises a plain Exception with
 * a fixed message, so the server's error details do not reach the caller.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.shoppinglists.utils.getShoppingListsUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse

class PCMShoppingListViewAllResponseFormatter :
    IFormatter<PCMShoppingListResponse?, ArrayList<ListUIInfo>> {

    val VIEW_ALL_SL_TAG = "PCMShoppingListResponse"

    override fun format(listsResponse: PCMShoppingListResponse?): ArrayList<ListUIInfo> {
        val listUIInfo = ArrayList<ListUIInfo>()
        if (listsResponse == null) return listUIInfo

        // Any non-empty errors list aborts the call, even when data is also present.
        if (!listsResponse.errors.isNullOrEmpty()) {
            throw Exception("Error from bff")
        }

        if (listsResponse.data != null) {
            if (!listsResponse.data?.all_shop_lists.isNullOrEmpty()) {
                listUIInfo.addAll(
                    getShoppingListsUIInfo(listsResponse.data?.all_shop_lists!!,
                        VIEW_ALL_SL_TAG
                    )
                )
            }
        }
        return listUIInfo
    }
}
