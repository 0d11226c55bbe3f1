/*
 * Process-wide holder for the list manager, cart manager, tracker and authentication. Each
 * lateinit field must be assigned before it is first read, or the read throws.
 */
package com.zalmelix.android.favourites.features.shoppinglists.utils

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IShoppingListManager
import com.zalmelix.android.restapi.service.base.IAuthentication

object FavouritesConfig {
    lateinit var shoppingListManager: IShoppingListManager
    lateinit var cxoCartManager: ICXOCartManager
    /**
     * Unlike the others, it starts as null and may stay null.
     */
    var tracker: ITracker? = null
    lateinit var authentication: IAuthentication
}
