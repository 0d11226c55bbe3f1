/*
 * Declares the Retrofit endpoints for shopping lists: a GET whose query parameters come from a map
 * and yield one response, and two POSTs to the same GraphQL path that share a request body type
 * but decode into different response models.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource

import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListsForItem
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListParameters
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

internal interface ShoppingListApi {

    @GET("p13nservice/shopping-lists")
    fun getShoppingList(@QueryMap queryMap: Map<String, String>): Single<ShoppingListResponse>

    /**
     * Both POSTs use this one path, so the request body decides which data is returned, and each
     * method's return type sets the model Jackson parses into.
     */
    @POST("bff/graphql")
    fun getShopListsForItem(@Body request: PCMShoppingListParameters): Observable<AllShoppingListsForItem>

    @POST("bff/graphql")
    fun getListsInfo(@Body request: PCMShoppingListParameters): Observable<PCMShoppingListResponse>
}
