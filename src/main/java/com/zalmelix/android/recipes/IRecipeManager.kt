/*
 * Declares the search and cart operations recipes code calls; cart changes report their result as
 * an RxJava Single<Boolean>, and removal or update may return null instead.
 */
package com.zalmelix.android.recipes

import io.reactivex.Single

interface IRecipeManager
{
    fun setSearchParams(searchTerm: String, resultsSize: String, recipeIds: String?)
    fun getServingSize(recipeId: String?): String?
    fun addToCart(itemId: String, qty: String, salesUnit: String, location: String): Single<Boolean>
    fun removeFromCart(itemId: String): Single<Boolean>?
    fun updateInCart(itemId: String, qty: String, salesUnit: String): Single<Boolean>?
    fun getRecipeIds(): String
    fun getSearchResultsSize(): String
    fun getSearchTerm(): String?
}
