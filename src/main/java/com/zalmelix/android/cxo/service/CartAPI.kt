/*
 * Declares the Retrofit endpoints for cart work: finding the cart, changing items and recipes,
 * reserving a delivery slot, and starting or cancelling order amends and rebooks. Each method
 * returns an RxJava Single that emits one decoded response or an error, and the request is sent
 * only when the Single is subscribed. Most calls address one cart through the cart-id path
 * segment, so callers need a cart id before any item, recipe or slot call.
 */
package com.zalmelix.android.cxo.service

import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.cart.AddCartRequestBody
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.FindCartRequestBody
import com.zalmelix.android.restapi.service.data.cart.RecipeAddCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest
import com.zalmelix.android.restapi.service.data.cart.UpdateCartRequestBody
import com.zalmelix.android.restapi.service.data.checkout.RequestBody

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CartAPI {

    /**
     * Two overloads share the carts/ path: this POST sends a FindCartRequestBody, while the GET
     * below sends no body.
     */
    @POST("carts/")
    fun findCart(@Body body: FindCartRequestBody) : Single<CartResponse>

    @GET("carts/")
    fun findCart() : Single<CartResponse>

    /**
     * Path values are declared nullable, but Retrofit throws IllegalArgumentException for a null
     * path parameter when the call is built, so callers must pass a real cart id.
     */
    @POST("carts/{cart-id}/items")
    fun addItem(
        @Path("cart-id") cartId: String?,
        @Body body: AddCartRequestBody
    ): Single<CartResponse>


    /**
     * Same path and body type as addItem, but sent as PUT rather than POST.
     */
    @PUT("carts/{cart-id}/items")
    fun addUpdateShoppingList(
        @Path("cart-id") cartId: String?,
        @Body body: AddCartRequestBody
    ): Single<CartResponse>

    @PUT("carts/{cart-id}/items/{cart-item-id}")
    fun updateItem(
        @Path("cart-id") cartId: String?,
        @Path("cart-item-id") cartItemId: String?,
        @Body body: UpdateCartRequestBody
    ): Single<CartResponse>

    @HTTP(method = "DELETE", path = "carts/{cart-id}/items/{cart-item-id}", hasBody = true)
    fun removeItem(
        @Path("cart-id") cartId: String?,
        @Path("cart-item-id") cartItemId: String?,
        @Body requestBody: RequestBody
    ): Single<CartResponse>

    /**
     * delivery_impact is always sent in the query, as the text true or false.
     */
    @POST("carts/{cart-id}/slots")
    fun reserveSlot(
        @Path("cart-id") cartId: String?,
        @Query("delivery_impact") deliveryImpact: Boolean,
        @Body body: ReserveSlotCXORequest
    ): Single<ReserveSlotCXOResponse>

    @POST("carts/{cart-id}/recipes")
    fun addRecipe(
        @Path("cart-id") cartId: String?,
        @Body body: RecipeAddCXORequest
    ): Single<CartResponse>

    /**
     * emptyTrolley and removeMultipleItems hit the same DELETE path and differ only in the items
     * query, which Retrofit leaves out of the URL when it is null.
     */
    @HTTP(method = "DELETE", path = "carts/{cart-id}/items", hasBody = true)
    fun emptyTrolley(
        @Path("cart-id") cartId: String?,
        @Body requestBody: RequestBody
    ): Single<CartResponse>

    @HTTP(method = "DELETE", path = "carts/{cart-id}/items", hasBody = true)
    fun removeMultipleItems(
        @Path("cart-id") cartId: String?,
        @Query("items") items: String?,
        @Body requestBody: RequestBody
    ): Single<CartResponse>

    /**
     * A null orderId drops amend_order_id from the URL, while the two boolean flags are always
     * sent.
     */
    @POST("carts/amends")
    fun amendOrder(
        @Query("amend_order_id") orderId: String?,
        @Query("perform_preview_amend") preformPreviewAmend: Boolean,
        @Query("create_new") createNew: Boolean,
        @Body empty: RequestBody
    ): Single<CartResponse>

    @POST("carts/cancel-amends")
    fun cancelAmends(
        @Body empty: RequestBody
    ): Single<CartResponse>

    @PUT("carts/{cart-id}/recipes/{recipe-id}")
    fun modifyRecipe(
        @Path("cart-id") cartId: String?,
        @Path("recipe-id") recipeId: String?,
        @Body body: RecipeModifyCXORequest
    ): Single<CartResponse>

    /**
     * retain_ingredients is always sent, as true or false, alongside the two path ids.
     */
    @HTTP(method = "DELETE", path = "carts/{cart-id}/recipes/{recipe-id}", hasBody = true)
    fun removeRecipe(
        @Path("cart-id") cartId: String?,
        @Path("recipe-id") recipeId: String?,
        @Query("retain_ingredients") retainIngredients: Boolean,
        @Body requestBody: RequestBody
    ): Single<CartResponse>

    /**
     * Like amendOrder, this takes its order id only as a query value, so a null originalOrderId
     * drops rebook_order_id from the URL.
     */
    @POST("carts/ ")
    fun rebookOrder(
        @Query("rebook_order_id") originalOrderId: String?,
        @Body empty: RequestBody
    ): Single<CartResponse>


}
