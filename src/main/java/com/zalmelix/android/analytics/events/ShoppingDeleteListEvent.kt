/*
 * Builds a delete-list event for shopping lists, with page, list, store and customer fields.
 * isUserGenerated is fixed to the string "true".
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import java.io.Serializable

class ShoppingDeleteListEvent(pageName: String?,
                              listName: String?,
                              storeId: String?,
                              customerId: String?) : AsdaAnalyticsEvent(SHOPPING_DELETE_LIST_EVENT), Serializable {

    companion object {
        /**
         * Used both as the event name passed to the base class and as a public constant.
         */
        const val SHOPPING_DELETE_LIST_EVENT = "shoppingDeleteList"
        const val PAGE_NAME_KEY = "pageName"
        const val LIST_NAME_KEY = "listName"
        const val STORE_ID_KEY = "storeId"
    }

    init {
        putString(PAGE_NAME_KEY, pageName)
        putString(LIST_NAME_KEY, listName)
        putString(STORE_ID_KEY, storeId)
        putString("isUserGenerated", "true")
        // The page name is written twice, under "pageName" and "name".
        putString("name", pageName)
        putString("customerId", customerId)
    }
}
