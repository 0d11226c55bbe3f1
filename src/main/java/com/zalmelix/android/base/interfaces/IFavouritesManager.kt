/*
 * Contract for product favourites: toggling reports its outcome through a NetworkCallback, while
 * status is a non-null Boolean query.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse

interface IFavouritesManager {
    fun toggleFavoriteStatus(productId : String?, catId : String?, catIdPc: String?, callback : NetworkCallback<FavoritesUpdateResponse>)
    fun isFavorite(productId: String?): Boolean
}
