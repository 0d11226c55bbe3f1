/*
 * Exposes gift card apply and remove calls as Observables that subscribe on the IO scheduler and
 * deliver results on the Android main thread. Both calls share one GiftCardAPI. It is either
 * created the first time it is needed or supplied earlier through setNetworkApi for tests.
 */
package com.zalmelix.giftcard.models

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.GiftCardAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.giftcard.ApplyGiftCardRequest
import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GiftCardViewModel : ViewModel() {

    private var networkAPI: GiftCardAPI? = null

    fun applyGiftCard(
        token: String?,
        giftCardNumber: String?,
        giftCardCode: String?,
        orderId: String
    ): Observable<GiftCardResponse>? {

        val applyGiftCardRequest =
            ApplyGiftCardRequest(token = token, giftCardNumber = giftCardNumber, giftCardCode = giftCardCode)

        // Returns null only when no API is available; the scheduler choice takes effect when the
        // caller subscribes, and the caller owns that subscription.
        return getNetworkAPI()?.applyGiftCard(orderId, applyGiftCardRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun removeGiftCard(
        token: String?,
        giftCardId: String?,
        orderId: String
    ): Observable<GiftCardResponse>? {

        // Unlike apply, the order ID, gift card ID and token are passed straight through with no
        // request body.
        return getNetworkAPI()?.removeGiftCard(orderId, giftCardId, token)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    @VisibleForTesting
    fun setNetworkApi(api: GiftCardAPI) {
        // Replaces any API already held, so it affects only requests made after this call.
        networkAPI = api
    }

    // Creates the API lazily unless one was already supplied.
    private fun getNetworkAPI(): GiftCardAPI? {
        return networkAPI ?: run {
            networkAPI = ServiceGenerator.createService(
                AsdaServiceSettings.BASE_URL,
                "",
                GiftCardAPI::class.java
            )
            networkAPI
        }
    }

}
