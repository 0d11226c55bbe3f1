/*
 * Wraps the gift card API calls for applying a gift card to an order and removing one from it, and
 * reports an analytics event when a card is added. The API is created lazily on first access
 * unless setNetworkApi has supplied one. Each call runs on the IO scheduler, with results
 * delivered on the main thread.
 */
package com.zalmelix.android.payment.gifcard.viewmodel

import androidx.lifecycle.ViewModel
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.payment.gifcard.model.GiftCardUiState
import com.zalmelix.android.restapi.service.base.GiftCardAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.giftcard.ApplyGiftCardRequest
import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GiftCardViewModel : ViewModel() {


    var networkAPI: GiftCardAPI? = null
        get() {
            // Created on the first read and reused afterwards; setNetworkApi replaces it.
            if (field == null) {
                field = ServiceGenerator.createService(
                    AsdaServiceSettings.BASE_URL,
                    "",
                    GiftCardAPI::class.java
                )
            }
            return field
        }
        private set

    fun applyGiftCard(
        token: String?,
        giftCardNumber: String?,
        giftCardCode: String?,
        orderId: String
    ): Observable<GiftCardResponse>? {
        // Errors reach the subscriber as onError, and the raw GiftCardResponse is not mapped to a
        // UI state.
        return networkAPI?.applyGiftCard(orderId, ApplyGiftCardRequest(token, giftCardNumber, giftCardCode))
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
    }

    fun removeGiftCard(
        token: String?,
        giftCardId: String?,
        orderId: String
    ): Observable<GiftCardUiState>? {
        return networkAPI?.removeGiftCard(orderId, giftCardId, token)
            ?.map<GiftCardUiState> { GiftCardUiState.GiftCardsLoaded(it) }
            ?.onErrorReturn { GiftCardUiState.GiftCardFailure(it) }
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
    }

    fun setNetworkApi(api: GiftCardAPI) {
        networkAPI = api
    }

    fun addGiftCardEvent() {
        tracker.trackEvent(AsdaAnalyticsEvent("addGiftCard"))
    }
    val tracker: ITracker
        get() = AsdaPaymentServiceConfig.tracker
}
