/*
 * Retrofit declarations for recipe browsing, customising and favourites, each returning an RxJava
 * Observable. Paths starting with "recipe/" resolve against the base URL's path. The favourites
 * paths start with "/", so Retrofit resolves them from the host root and drops any path in the
 * base URL. Kotlin default values for page, facet and request_origin apply only when the method is
 * called from Kotlin. Retrofit leaves out any query parameter whose value is null.
 */
package com.zalmelix.android.restapi.service.base

import com.zalmelix.android.restapi.service.data.recipes.AddToFavoritesRecipeRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeAltProductsRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeAltProductsResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeCustomizeRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewIdsResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.restapi.service.data.recipes.SearchRecipeResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RecipeAPI {
    @POST("recipe/customize")
    fun customizeRecipe(@Body body: RecipeCustomizeRequest): Observable<RecipeViewResponse>

    @POST("recipe/view")
    fun getRecipe(@Body body: RecipeViewRequest): Observable<RecipeViewResponse>

    /**
     * Every parameter except pageSize is nullable, and a null one is left out of the query string.
     */
    @GET("recipe/search")
    fun searchRecipes(
        @Query("keyword")
        searchTerm: String?,
        @Query("page")
        page: String?,
        @Query("page_size")
        pageSize: String,
        @Query("sort_by")
        sort: String?,
        @Query("sort_order")
        sortOrder: String?,
        @Query("facets")
        facet: String?
    ): Observable<SearchRecipeResponse>

    @GET("recipe/viewbasic")
    fun getBasicViewRecipe(
        @Query("recipe_id")
        recipeId: String?
    ): Observable<RecipeViewBasicResponse>

    @POST("recipe/getaltproducts")
    fun getAltProducts(@Body body: RecipeAltProductsRequest): Observable<RecipeAltProductsResponse>

    /**
     * Same paging, sorting and facet parameters as searchRecipes, with no keyword and an optional
     * ship_on_date.
     */
    @GET("recipe/list")
    fun listRecipes(
        @Query("page")
        page: String?,
        @Query("page_size")
        pageSize: String,
        @Query("sort_by")
        sort: String?,
        @Query("sort_order")
        sortOrder: String?,
        @Query("facets")
        facet: String?,
        @Query("ship_on_date")
        shipOnDate: String?
    ): Observable<SearchRecipeResponse>

    /**
     * page defaults to 1 and the facet is left out when null; requestOrigin defaults to the
     * literal "android", the same value as PLATFORM.
     */
    @GET("/api/v2/favourites/recipes/{profile_id}")
    fun getFavoriteRecipes(
        @Path("profile_id")
        profileId: String,
        @Query("page")
        page: Int = 1,
        @Query("page_size")
        pageSize: String,
        @Query("sort_by")
        sortBy: String?,
        @Query("sort_order")
        sortOrder: String?,
        @Query("filter_facet")
        facet: String? = null,
        @Query("request_origin")
        requestOrigin: String = "android"

    ): Observable<RecipeViewResponse>

    /**
     * The recipe to add travels in the JSON body; the profile goes in the path.
     */
    @POST("/api/v2/favourites/recipes/{profile_id}")
    fun addToFavorites(
        @Path("profile_id")
        profileId: String,
        @Body body: AddToFavoritesRecipeRequest,
        @Query("request_origin")
        requestOrigin: String = PLATFORM
    ): Observable<RecipeResponse>

    /**
     * The DELETE carries the recipe id as a query parameter, not in a body.
     */
    @DELETE("/api/v2/favourites/recipes/{profile_id}")
    fun removeFromFavorites(
        @Path("profile_id")
        profileId: String,
        @Query("recipe_id")
        recipeId: String,
        @Query("request_origin")
        requestOrigin: String = PLATFORM
    ): Observable<RecipeResponse>

    /**
     * Gives only the ids of a profile's favourite recipes, for example to mark favourites in a
     * list without loading full recipes.
     */
    @GET("/api/v2/favourites/recipes/getitemids/{profile_id}")
    fun getFavoriteRecipesIds(
        @Path("profile_id")
        profileId: String,
        @Query("request_origin")
        requestOrigin: String = PLATFORM
    ): Observable<RecipeViewIdsResponse>
}

/**
 * Top-level default for the request_origin query parameter of the favourites calls.
 */
val PLATFORM = "android"
