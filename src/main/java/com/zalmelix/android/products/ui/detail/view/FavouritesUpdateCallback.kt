/*
 * Network callback for a favourites update: failures show an error dialog tagged with the
 * composer's screen name, and success posts a favourite event to the shared live data.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import com.zalmelix.android.base.core.data.FavouriteEvent
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse

class FavouritesUpdateCallback(
    private val context: Context,
    private val composer: PdpUIComposer
) : NetworkCallback<FavoritesUpdateResponse>() {
    override fun onFailure(error: Int?, data: FavoritesUpdateResponse?) {
        // 90002 is the connectivity failure code
        if (error != null && 90002 == error) {
            DialogHelper.displayErrorDialog(R.string.connectivity_error, context, composer.pdpViewInfoModel.screenName)
        } else {
            DialogHelper.displayErrorDialog(R.string.oops_error, context, composer.pdpViewInfoModel.screenName)
        }
    }

    override fun onSuccess(data: FavoritesUpdateResponse?) {
        // postValue hands the value to the main thread, so observers may see the event after this
        // returns.
        FavouriteEvent.favEventLiveData.postValue(EventType.FAVOURITE)
    }
}
