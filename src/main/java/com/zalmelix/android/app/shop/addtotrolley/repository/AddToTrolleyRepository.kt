/*
 * Sends items to the cart repository as a shopping-list add or update and republishes the outcome
 * on one LiveData. Callers observe getCartResponse, then call addUpdateCart; each success or error
 * arrives there as a BaseStateResponse, so a newer call's result replaces the older one.
 */
package com.zalmelix.android.app.shop.addtotrolley.repository

import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.cxo.utils.CartRepository
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class AddToTrolleyRepository {

    private val cartResponseLiveData = MutableLiveData<BaseStateResponse<CartResponse>>()
    val location = "Shopping Lists"
    fun getCartResponse(): MutableLiveData<BaseStateResponse<CartResponse>> {
        return cartResponseLiveData
    }

    fun addUpdateCart(
        cartRepository: CartRepository,
        items: ArrayList<Items>
    ) {
        // Every call passes the fixed location label and null; if no Single comes back, nothing is
        // subscribed or posted.
        val single = cartRepository.addUpdateShoppingList(items, location, null)
        single?.subscribe(object : SingleObserver<Any> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(apiResponse: Any) {
                // postValue lets this callback run off the main thread.
                cartResponseLiveData.postValue(BaseStateResponse(apiResponse as CartResponse))
            }

            override fun onError(e: Throwable) {
                cartResponseLiveData.postValue(BaseStateResponse(e))
            }
        })
    }
}
