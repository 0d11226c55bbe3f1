/*
 * Declares the network service behind catalogue, search, reviews, favourites, payment, order and
 * session calls, along with the state that shapes those calls: the current store id, user
 * segments, cookies and the HTTP client with its interceptors. Results come back in two styles.
 * Many calls deliver into a NetworkCallback passed as the last argument, while others return
 * RxJava Observable or Single streams for the caller to subscribe to. Store changes are reported
 * through a listener type that receives both ids, and the auto-suggest and typeahead lookups each
 * have a matching cancel method.
 */
package com.zalmelix.android.restapi.service.base

import com.zalmelix.android.restapi.app.cncgeofence.data.CNCGeofenceNotificationResponse
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.AddCardResponse
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.AutoSuggestResponse
import com.zalmelix.android.restapi.service.data.CreateJwtRequest
import com.zalmelix.android.restapi.service.data.CreateJwtResponse
import com.zalmelix.android.restapi.service.data.CreditCard
import com.zalmelix.android.restapi.service.data.CustomNutritionFilter
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse
import com.zalmelix.android.restapi.service.data.EditCustomNutritionFilter
import com.zalmelix.android.restapi.service.data.FavIdsResponse
import com.zalmelix.android.restapi.service.data.Favorites
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse
import com.zalmelix.android.restapi.service.data.IroIconographyResponse
import com.zalmelix.android.restapi.service.data.ItemsReceiptUploadResponse
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.restapi.service.data.LogoutResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderRequest
import com.zalmelix.android.restapi.service.data.ModifyOrderResponse
import com.zalmelix.android.restapi.service.data.NutritionalResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.restapi.service.data.ReplacementsResponse
import com.zalmelix.android.restapi.service.data.SearchTypeaheadResponse
import com.zalmelix.android.restapi.service.data.SubmitFeedbackResponse
import com.zalmelix.android.restapi.service.data.SubmitReviewResponse
import com.zalmelix.android.restapi.service.data.UserReceiptUploadResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.service.data.ViewListResponse
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.direct.ProductDetailsResponse
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import com.zalmelix.android.restapi.service.data.dmt.Scene7Set
import com.zalmelix.android.restapi.service.data.mobilecheckin.RouteInfo
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator

import io.reactivex.Observable
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import io.reactivex.Single

import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Implementations hold per-session state such as store id, segments and cookies, so a single
 * shared instance is what callers would expect to talk to.
 */
interface IAsdaService {
    /**
     * Receives the previous and the new store id together, so a listener can tell which store is
     * being replaced.
     */
    interface StoreIdChangeListener {
        fun onStoreIdUpdate(oldId: String, newId: String)
    }

    /**
     * Both the list and the client are nullable, and the list's entries are nullable too, so
     * callers must check before use.
     */
    val interceptors: List<Interceptor?>?
    val okHttpClient: OkHttpClient?

    fun clearCache(callback: Runnable?)
    /**
     * Like clearCache, takes an optional Runnable, and the signature allows null.
     */
    fun clearCookies(callback: Runnable?)
    /**
     * Both arrays and their elements are nullable, so implementations must cope with a missing
     * array as well as null entries inside one.
     */
    fun updateSegments(userLoggedInStatus: String?, segments: Array<String?>?, storeGroupIds: Array<String?>?)
    /**
     * Accepts null, while the storeId read-back below is also nullable; callers should not assume
     * a store is set.
     */
    fun setStoreId(storeId: String?)
    /**
     * Returns a non-null String, unlike most getters here.
     */
    fun getShipDate():String
    /**
     * Nullable current store id; the store that lastStoreIdFromSessionMetadata reports can differ
     * from it.
     */
    val storeId: String?
    fun getUserSegments(campaignId: String?,extraSegment:String?):String?
    fun addStoreIdListener(listener: StoreIdChangeListener?)

    /**
     * Non-null, unlike storeId, so it can be read without a null check.
     */
    val lastStoreIdFromSessionMetadata: String
    /**
     * Results go to the callback; cancelSearchAutoSuggest is the matching way to stop a lookup in
     * flight.
     */
    fun getAutoSuggestItems(keyword: String?, callback: NetworkCallback<AutoSuggestResponse?>?)
    fun cancelSearchAutoSuggest()
    /**
     * The click URL is nullable and no result is returned to the caller.
     */
    fun sendClickEvent(clickUrl: String?)

    /**
     * Search (native app ASDA Groceries product cards)
     */
    fun itemSearch(barcodes: Array<String>, callback: NetworkCallback<ViewListResponse?>?)
    /**
     * Nullable list whose entries may themselves be null.
     */
    val customCookies: List<Cookie?>?
    fun getNutritionMap(): Observable<NutritionalResponse?>?
    fun getAssets(assetId: String?, scene7Host: String):Observable<Scene7Set>
    /**
     * Only orderId is required; storeId, customerName and the callback may all be null.
     */
    fun sendGeofenceNotification(storeId:String?,orderId:String,customerName:String?,callback: NetworkCallback<CNCGeofenceNotificationResponse?>?)
    /**
     * Origin and destination are required strings while the API key may be null; the result is an
     * Observable rather than a callback.
     */
    fun getMapsRouteInfo (origin:String,dest:String,apiKey:String?):Observable<RouteInfo>
    /**
     * Keyword overload of itemSearch; Kotlin picks it over the barcode overload by its parameter
     * list. pagenum is an Int page index and facets is one nullable string.
     */
    fun itemSearch(isP13NSearchEnabled: Boolean, keyword: String?, sortBy: String?, pagenum: Int, facets: String?, callback: NetworkCallback<ViewListResponse?>?)

    /**
     * Observable form of this lookup; the callback form with the same first two parameters is
     * declared further down.
     */
    fun iroGetProductDetails(itemId: String?, responseGroup:String?): Observable<IroProductDetailsPlp?>
    /**
     * Search (search typeahead)
     */
    fun getSearchTypeahead(keyword: String?, callback: NetworkCallback<SearchTypeaheadResponse?>?)
    /**
     * Pairs with getSearchTypeahead in the same way that cancelSearchAutoSuggest pairs with
     * getAutoSuggestItems.
     */
    fun cancelSearchTypeahead()

    /**
     * Reviews
     */
    fun getReviews(groceries: Boolean, productId: String?, sort: Int, starsFilter: Int, offset: Int, limit: Int, callback: NetworkCallback<ReviewsResponse?>?)
    /**
     * Both feedback calls key on a nullable content id and report back through
     * SubmitFeedbackResponse.
     */
    fun markReviewInappropriate(contentId: String?, callback: NetworkCallback<SubmitFeedbackResponse?>?)
    fun submitReviewFeedback(contentId: String?, isPositive: Boolean, callback: NetworkCallback<SubmitFeedbackResponse?>?)
    /**
     * agreedTc is a plain Boolean, while the token and the user fields are nullable.
     */
    fun submitGroceriesReview(productId: String?, rating: Int, title: String?, reviewText: String?, userNickname: String?, userEmail: String?, agreedTc: Boolean, token: String?, callback: NetworkCallback<SubmitReviewResponse?>?)
    /**
     * Callback twin of the Observable iroGetProductDetails above.
     */
    fun iroGetProductDetails(itemId: String?, responseGroup:String?, callback: NetworkCallback<IroProductDetailsPlp?>?)
    /**
     * The receipt calls require non-null tc and token strings and differ only in the response type
     * they deliver.
     */
    fun getReceiptItems(tc: String, token: String, callback: NetworkCallback<ItemsReceiptUploadResponse?>?)
    fun addReceiptItemsToFavorites(tc: String, token: String, callback: NetworkCallback<UserReceiptUploadResponse?>?)
    /**
     * includeOrderId says whether the order id is sent with the lookup; the callback form below
     * takes a non-null email and order id instead of a UserViewResponse.
     */
    fun getCreditCards(userViewResponse: UserViewResponse?, orderId: String?, includeOrderId: Boolean): Observable<PaymentDetailsResponse?>?
    fun getCreditCard(email: String, orderId: String, includeOrderId: Boolean, callback: NetworkCallback<PaymentDetailsResponse?>?)
    /**
     * Direct DC
     */
    fun getDirectProductDetails(productId: String?, callback: NetworkCallback<ProductDetailsResponse?>?)

    /**
     * ViewOrder
     */
    fun viewOrder(orderId: String?, callback: NetworkCallback<ViewOrderResponse?>?)
    /**
     * No input parameters; the result goes only to the callback.
     */
    fun iroGetPromoIconsInfo(asyncCallback: NetworkCallback<IroIconographyResponse?>?)
    fun getAddressBook(email: String?, callback: NetworkCallback<AddressBookResponse?>?)
    fun getAllStores(callback: NetworkCallback<StoreLocator?>?)
    /**
     * singleUse and checkLogin are Booleans and purchaseType is required, while the card, login
     * response and token may be null.
     */
    fun pangeaAddCreditCard(creditCard: CreditCard?, loginResponse: LoginResponse?, token: String?, singleUse: Boolean, purchaseType: String, checkLogin: Boolean): Observable<AddCardResponse?>?
    fun refreshToken(username: String?): Observable<AsdaResponse?>?
    fun createCustomNutritionFilter(customNutritionFilter: CustomNutritionFilter): Observable<CustomNutritionFilterResponse>
    /**
     * Edits take their own request type, and deletes go by filter name alone.
     */
    fun editCustomNutritionFilter(customNutritionFilter: EditCustomNutritionFilter): Observable<CustomNutritionFilterResponse>
    fun deleteCustomNutritionFilter(filterName: String): Observable<CustomNutritionFilterResponse>
    /**
     * Returns a String and also reports through the callback, so callers get both a direct value
     * and an asynchronous result.
     */
    fun getFavIds(profileId: String?, callback: NetworkCallback<FavIdsResponse?>?):String
    fun addFavorite(itemId: String?, profileId: String?, deptId: String, callback: NetworkCallback<FavoritesUpdateResponse?>?)
    fun deleteFavorite(itemId: String?, profileId: String?, callback: NetworkCallback<FavoritesUpdateResponse?>?)
    /**
     * Returns a Single of the payload, so exactly one success or one error is emitted; profileId,
     * filter and deptFilterId are required.
     */
    fun getFavorites(pageSize: Int, pageNum: Int, sort: String?, nutritionFacets: String?, filter: String, deptFilterId: String, showFeatured: Boolean,
                     profileId: String, includeHfssQueryParam:Boolean):Single<Favorites.Payload>
    /**
     * Item ids are passed as one nullable string rather than as a list.
     */
    fun getReplacementItems(itemIds: String?, callback: NetworkCallback<ReplacementsResponse?>?)

    /**
     * Logout
     */
    fun logout(callback: NetworkCallback<LogoutResponse?>?)

    /**
     * Postcode
     */
    fun checkPostcode(postCode: String?, email: String, token: String?, callback: NetworkCallback<PostcodeCheckResponse?>?)

    /**
     * Personalised product placements (recommendations) for a page: the placement and its strategy,
     * how many items, what is in the trolley and on the page, and whether sponsored items may fill it.
     */
    fun getPersonalizationPlacements(placement: String?, strategy: String?, limit: String?, cartItems: String?,
                                     pageId: String?, categoryId: String?, idsInPage: String?, shelfId: String?,
                                     includeSponsoredProducts: Boolean, loginResponse: LoginResponse?, isAmending: Boolean,
                                     pageType: String?, recipeIds: String?): Observable<PersonalizationResponse>

    /**
     * Nullable return, so callers must handle a missing cookie.
     */
    fun getCookieValue(name: String):String?

    fun appendP13nSearchExperiment()
    /**
     * These append methods take no arguments and return nothing, so their effect is only on the
     * service's internal segment state.
     */
    fun appendExperimentToUserSegs()
    fun appendClothingToUserSegs()
    /**
     * The tag is nullable and typed Any, matching whatever object was used to tag a request.
     */
    fun cancelRequest(tag: Any?)

    /**
     * Single-based call that yields one JWT response or one error.
     */
    fun rxCreateJwt(createJwtRequest: CreateJwtRequest):Single<CreateJwtResponse>

    /**
     * Requires both the modify request and a non-null token.
     */
    fun rxModifyOrder(modifyOrderRequest: ModifyOrderRequest,token:String):Single<ModifyOrderResponse>
    /**
     * The parameter map is nullable and the result is not returned.
     */
    fun sendRmpOrderConfirmation(params: Map<String, String>?)

    /**
     * The refresh flag is passed through; the result is a stream of UserViewResponse.
     */
    fun initSessionSingleProfile(refresh: Boolean): Observable<UserViewResponse>

}
