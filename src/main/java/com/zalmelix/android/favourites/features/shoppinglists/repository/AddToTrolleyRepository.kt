/*
 * Sends a batch of cart items to the cart manager in AsdaFavoritesConfig and publishes the outcome
 * through a single LiveData. addUpdateCart subscribes to the manager's Single and posts either the
 * cart response or the error, each wrapped in BaseStateResponse. Callers watch the LiveData
 * returned by getCartResponse to see each result.
 */
package com.zalmelix.android.favourites.features.shoppinglists.repository

import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class AddToTrolleyRepository {

    /**
     * One LiveData serves every call on this instance, so each new result replaces the previous
     * one for its observers.
     */
    private val cartResponseLiveData: MutableLiveData<BaseStateResponse<CartResponse>> = MutableLiveData()

    fun addUpdateCart(
        items: ArrayList<Items>,
        regularsInfo: RegularsInfo?,
        location: String?
    ) {

        getCartManager().addUpdateMultipleItems(items, location, regularsInfo)
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: Any) {
                    // postValue can be called from any thread the Single delivers on. The cast
                    // throws ClassCastException if the emitted value is not a CartResponse.
                    getCartResponse().postValue(BaseStateResponse(t as CartResponse))
                }

                override fun onError(e: Throwable) {
                    // Failures are posted as a state that carries the Throwable, so observers get
                    // errors on the same channel as results.
                    getCartResponse().postValue(BaseStateResponse <CartResponse>(e))
                }
            })

    }

    fun getCartManager(): ICXOCartManager {
        return AsdaFavoritesConfig.cartManager
    }

    fun getCartResponse(): MutableLiveData<BaseStateResponse<CartResponse>> {
        return cartResponseLiveData
    }
}
