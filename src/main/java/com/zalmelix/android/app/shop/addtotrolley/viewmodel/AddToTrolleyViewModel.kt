/*
 * Collects a list of cart items and sends them to AddToTrolleyRepository, tagged with the location
 * "Shopping Lists". setItemstoBeAdded must run before updateCart, or reading the lateinit items
 * throws UninitializedPropertyAccessException. The outcome is observed through
 * getCartResponseLiveData, which reads from the same repository instance that performs the update.
 */
package com.zalmelix.android.app.shop.addtotrolley.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.cxo.utils.CartRepository
import com.zalmelix.android.favourites.features.shoppinglists.repository.AddToTrolleyRepository
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items

import java.util.ArrayList

class AddToTrolleyViewModel:ViewModel() {
    /**
     * Created once per view model, so updates and the response LiveData share one repository.
     */
    var repository=setAddToTrolleyRepository()
    var cartRepository = setCartRepository()
    lateinit var items: ArrayList<Items>

    fun updateCart() {
        repository.addUpdateCart(items, null, location = "Shopping Lists")
    }

    fun getCartResponseLiveData():MutableLiveData<BaseStateResponse<CartResponse>>{
        return repository.getCartResponse()
    }

    /**
     * Returns a new repository on every call; only the instance stored in repository at
     * construction is used by updateCart.
     */
    @VisibleForTesting
    public fun setAddToTrolleyRepository():AddToTrolleyRepository{
        return AddToTrolleyRepository()
    }

    fun setCartRepository():CartRepository{
        return CartRepository()
    }

    fun setItemstoBeAdded(itemList: ArrayList<Items>) {
        this.items = itemList
    }
}
