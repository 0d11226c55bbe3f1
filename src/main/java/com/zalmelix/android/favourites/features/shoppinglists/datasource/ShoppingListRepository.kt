/*
 * Fetches a shopping list over HTTP and hands the outcome to a callback as a success or error
 * value. getShoppingList builds the query, gets the shared API from getService and subscribes. The
 * request runs on an IO thread, and the callback runs on the Android main thread. The Retrofit API
 * instance is built lazily, once, and kept in the companion object for every repository instance.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource

import android.util.Log
import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingList
import com.zalmelix.android.network.AsdaNetwork
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

internal class ShoppingListRepository {

    private val tag = "ShopListRepo"
    private val errorMessage = "Error getting shopping list"

    fun getShoppingList(
        itemLimit: String,
        listName: String,
        placement: String,
        extraProductInfo: String,
        storeId: String,
        callback: (list: ShoppingList) -> Unit
    ) {
        try {
            // shipDate is always today's date, written as two-digit day, two-digit month and
            // four-digit year joined by hyphens.
            val currentDateAndTime = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())
            val queryMap = mutableMapOf(
                "storeId" to storeId,
                "extraProductInfo" to extraProductInfo,
                "shipDate" to currentDateAndTime
            )

            // An empty string means the parameter is not used: its key is left out of the query,
            // not sent empty.
            if (placement.isNotEmpty()) {
                queryMap["placement"] = placement
            }

            if (itemLimit.isNotEmpty()) {
                queryMap["itemLimit"] = itemLimit
            }

            if (listName.isNotEmpty()) {
                queryMap["name"] = listName
            }

            CompositeDisposable().add(
                getService().getShoppingList(queryMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response != null) {
                            // Success needs a non-null, empty errors list and a present
                            // shoppingList, so a response whose errors field is null counts as an
                            // error.
                            if (response.errors?.isEmpty() == true && response.shoppingList != null) {
                                callback(ShoppingList.Success(response))
                            } else {
                                // Error
                                callback(ShoppingList.Error(errorMessage))
                            }
                        } else {
                            // Error
                            callback(ShoppingList.Error(errorMessage))
                        }
                    }, {
                        // Network and parsing failures reach the callback as the same generic
                        // error message, and the throwable is dropped.
                        callback(ShoppingList.Error(errorMessage))
                    })
            )
        } catch (e: Exception) {
            // Only exceptions thrown while the request is being built land here; they are logged,
            // and the callback is not called.
            Log.w(tag, e)
        }
    }

    companion object {
        /**
         * Shared by all repository instances; null until the first getService call.
         */
        var cmsApi: ShoppingListApi? = null
    }

    fun getService(): ShoppingListApi {
        if (cmsApi == null) {
            // The app-wide base URL is reused with its "/api/" segment collapsed to "/", so a base
            // ending in /api/ becomes one ending in /.
            val baseUrl = AsdaServiceSettings.BASE_URL.replace("/api/", "/")
            cmsApi = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(checkNotNull(AsdaNetwork.getClient()))
                .build()
                .create(ShoppingListApi::class.java)
        }

        return checkNotNull(cmsApi)
    }
}
