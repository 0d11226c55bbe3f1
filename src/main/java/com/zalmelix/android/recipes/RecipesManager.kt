/*
 * Connects the recipes feature to favourites, cart and search-state services. The companion
 * initializer creates one shared instance and reuses it. Favourites calls go to the optional
 * favourites manager and yield null or false when it is absent. Cart add, update and remove turn
 * string quantities and sales units into Items and pass them to the cart manager held by the
 * static recipe config, while serving sizes come from the constructor's cart manager. An OkHttp
 * interceptor adds favourites headers from the bootstrap site config, and setSearchParams stores
 * search state for the getters below.
 */
package com.zalmelix.android.recipes

import android.app.Application

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.Cookie
import okhttp3.Interceptor

class RecipesManager(
    val context: Application,
    val asdaService: IAsdaService,
    val tracker: ITracker,
    val authentication: IAuthentication,
    val cxoCartManager: ICXOCartManager?,
    val favoritesRecipesManager: IFavoritesRecipesManager?
) :
    IRecipeManager {

    /**
     * Search state is written together by setSearchParams; until then each field is null and its
     * getter returns the text "null".
     */
    private var searchTerm : String? = null
    private var searchResults : String? = null
    private var recipeIds : String? = null
    companion object {
        /**
         * Set only by the first initialize call, but public and mutable, so other code can replace
         * or clear it.
         */
        var instance: RecipesManager? = null

        @JvmStatic
        fun initialize(
            context: Application,
            asdaService: IAsdaService,
            tracker: ITracker,
            authentication: IAuthentication,
            cxoCartManager: ICXOCartManager?,
            favoritesRecipesManager: IFavoritesRecipesManager
        ): RecipesManager? {
            // Later calls ignore their arguments and return the first instance unchanged.
            if (instance == null) {

                instance = RecipesManager(
                    context,
                    asdaService,
                    tracker,
                    authentication,
                    cxoCartManager,
                    favoritesRecipesManager
                )
            }
            return instance
        }
    }

    fun getInterceptors(): List<Interceptor> {
        return listOf(getFavoritesHeaderInterceptor())
    }

    /**
     * No custom cookies are supplied; callers get null rather than an empty list.
     */
    fun getCustomCookies(): List<Cookie>? {
        return null
    }

    /**
     * Returns null when no favourites manager was given, so callers must handle a missing
     * Observable.
     */
    fun addRecipeToFavourites(profileId: String, recipeId: String): Observable<RecipeResponse>? =
        favoritesRecipesManager?.addToFavorites(profileId, recipeId)

    fun removeRecipeFromFavourites(profileId: String, recipeId: String): Observable<RecipeResponse>? =
        favoritesRecipesManager?.removeFromFavorites(profileId, recipeId)

    fun isFavorite(recipeId: String?): Boolean {
        // A null id or a missing manager both give false.
        return recipeId?.let {
            favoritesRecipesManager?.isFavorite(recipeId) ?: false
        } ?: false
    }

    // Adds the favorites headers to every request whose URL contains "fav"
    fun getFavoritesHeaderInterceptor(): Interceptor {
        return (Interceptor { chain ->
            chain.run {
                var request = request()
                // The match ignores case and checks the whole URL text, query included, so
                // "/FAVORITES" or "?x=fav" both qualify.
                if (request.url()
                        .toString().contains("fav", true)) {
                    val siteConfig: SiteConfig? = AsdaRecipeConfig.bootstrapManager.getSiteConfig()
                    val builder = request.newBuilder()
                    // If no headers come back, the rebuilt request has the same headers as the
                    // original; addHeader appends, so an existing header of the same name is kept
                    // alongside.
                    RestUtils.getFavoritesHeaders(siteConfig)?.forEach {
                        builder.addHeader(it.key, it.value)
                    }
                    request = builder.build()
                }
                proceed(request)
            }
        })

    }

    /**
     * The interface passes quantity before sales unit; addToTrolley takes them the other way
     * round.
     */
    override fun addToCart(
        itemId: String,
        qty: String,
        salesUnit: String,
        location: String
    ): Single<Boolean> {
        return addToTrolley(itemId, salesUnit, qty, location)
    }

    override fun updateInCart(itemId: String, qty: String, salesUnit: String): Single<Boolean>? {
        return updateTrolley(itemId, salesUnit, qty)
    }

    override fun removeFromCart(itemId: String): Single<Boolean>? {
        return removeItemFromTrolley(itemId)
    }

    fun removeItemFromTrolley(itemId : String): Single<Boolean>?{
        val cxoCartManager = AsdaRecipeConfig.cxoCartManager
        // Returns null when the item is not in the cart or has no cart item id; the new quantity
        // sent is 0.0.
        val currentUnitPrice = cxoCartManager.getCXOCartItem(itemId)?.unitPrice
        cxoCartManager.getCXOCartItem(itemId)?.cartItemId?.let {
            return cxoCartManager.removeItem(it, currentUnitPrice,
                0.0, cxoCartManager.getCXOCartItem(itemId)?.catalogInfo?.catalogItem?.name,null,null)
        }
        return null
    }
    fun addToTrolley(itemId: String, salesUnit: String, quantity: String , location: String): Single<Boolean> {
        var servingSize = quantity
        // Weighted items are always added with a quantity of 0.1
        if (salesUnit == "Weighted") {
            servingSize = "0.1"
        }
        val cxoCartManager = AsdaRecipeConfig.cxoCartManager
        val itemList = arrayListOf<Items>(
            Items(
                itemId,
                servingSize.toDouble(),
                RestUtils.getUomValue(salesUnit)
            ))
        return addCXOItem(cxoCartManager, itemList,location)
    }

    private fun addCXOItem (
        cxoCartManager: ICXOCartManager,
        itemList: ArrayList<Items>,
        location : String?
    ): Single<Boolean>  {
        // Copied into an ArrayList<Any> because addItem takes an untyped list.
        return  cxoCartManager.addItem(ArrayList<Any>(itemList),
            null, location)
    }

    fun updateTrolley(itemId: String, salesUnit: String, quantity: String ): Single<Boolean>? {
        val cxoCartManager = AsdaRecipeConfig.cxoCartManager

        val currentUnitPrice = cxoCartManager.getCXOCartItem(itemId)?.unitPrice
        // Returns null when the item is not in the cart, so no update is sent; the quantity is
        // parsed twice, for the update amount and for the Items body.
        cxoCartManager.getCXOCartItem(itemId)?.cartItemId?.let {
            return cxoCartManager.updateItem(it,currentUnitPrice, quantity.toDouble(), Items(itemId,quantity.toDouble(),
                RestUtils.getUomValue(salesUnit)),null, cxoCartManager.getCXOCartItem(itemId)?.catalogInfo?.catalogItem?.name,null)
        }
        return null
    }
    fun addFavoritesChangeListener(listener: IFavoritesRecipesManager.OnFavoritesChangedListener) {
        favoritesRecipesManager?.addFavoritesChangeListener(listener)
    }

    fun removeFavoritesChangeListener(listener: IFavoritesRecipesManager.OnFavoritesChangedListener) {
        favoritesRecipesManager?.removeFavoritesChangeListener(listener)
    }

    override fun getServingSize(recipeId: String?): String? {
        // The match is case-sensitive and, for a null recipeId, also matches a cart recipe whose
        // id is null; the first match wins.
        return cxoCartManager?.cartRecipes?.filter {
            recipeId.equals(it.recipeId,false)
        }?.firstOrNull()?.servingSize?.toString()
    }


    /**
     * All three fields are overwritten on every call, so a null recipeIds clears an earlier value.
     */
    override fun setSearchParams(searchTerm: String, resultsSize: String, recipeIds : String? ) {
        this.searchTerm = searchTerm
        this.searchResults = resultsSize
        this.recipeIds = recipeIds
    }

    override fun getSearchTerm(): String {
        return this.searchTerm.toString()
    }

    override fun getSearchResultsSize(): String {
        return this.searchResults.toString()
    }

    override fun getRecipeIds(): String {
        return this.recipeIds.toString()
    }
    
}
