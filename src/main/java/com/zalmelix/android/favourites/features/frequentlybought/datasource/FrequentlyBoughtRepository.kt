/*
 * Fetches the user's favourites sorted by purchase frequency, then turns them into product details
 * with a second service call. getFrequentlyBoughtProducts requests the first page of
 * PAGE_COUNT_FAV favourites and passes the payload to mapToIroProductDetailsPlpItems. That method
 * joins the item ids into one comma-separated string, and mapper sends the string to
 * iroGetProductDetails and emits the resulting items list. The service and authentication are read
 * from shared config objects on every call, so a missing service makes the whole chain null rather
 * than an error. getPageDiffFav is separate paging arithmetic over a list that is already loaded.
 */
package com.zalmelix.android.favourites.features.frequentlybought.datasource

import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.favourites.features.frequentlybought.helper.FrequentlyBoughtViewProviderHelper
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.Favorites
import com.zalmelix.android.restapi.service.data.ShelfItem
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

internal const val PAGE_COUNT_FAV = 25

const val RESPONSE_GROUP: String = "basic"

class FrequentlyBoughtRepository {

    /**
     * Usage [FrequentlyBoughtViewProviderHelper.registerForFrequentlyBoughtProducts]
     */
    fun getFrequentlyBoughtProducts(
            includeHfssQueryParam: Boolean
    ): Observable<List<IroProductDetailsPlp.Items>>? {
        // Requests only page 1, with empty filters and no nutrition facets. Work is subscribed and
        // observed on the io scheduler, and the method returns null if the service or any step of
        // the safe-call chain is null.
        return getAsdaService()?.getFavorites(
                pageSize = PAGE_COUNT_FAV,
                pageNum = 1,
                sort =
                        FrequentlyBoughtViewProviderHelper.FREQUENCY_SORT,
                nutritionFacets = null,
                filter = "",
                deptFilterId = "",
                showFeatured = false,
                profileId = getAuthentication().getProfileId(),
                includeHfssQueryParam = includeHfssQueryParam
        )?.toObservable()?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.io())
                ?.flatMap {
                    // Wraps the single payload in a list so the multi-payload mapper can be
                    // reused; with one payload no separating comma is added.
                    mapToIroProductDetailsPlpItems(listOf(it))
                }
    }

    /**
     * Returns the not yet loaded tail of data, capped at PAGE_COUNT_FAV. Example: 60 items with 20
     * loaded gives items 21 to 45; 30 with 20 loaded gives the last 10.
     */
    fun getPageDiffFav(loadedItemCount: Int, data: List<ShelfItem>): List<ShelfItem> {
        val remaining = data.size - loadedItemCount

        return if (remaining >= PAGE_COUNT_FAV) {
            data.drop(loadedItemCount).take(PAGE_COUNT_FAV)
        } else {
            // loadedItemCount must not exceed data.size, because takeLast throws on a negative
            // count.
            data.takeLast(data.size - loadedItemCount)
        }
    }

    /**
     * Read from FavouritesConfig on each call, not cached, so a later config change is picked up.
     */
    fun getAuthentication(): IAuthentication =
            FavouritesConfig.authentication

    fun getAsdaService(): IAsdaService? =
            AsdaCMSConfig.asdaService

    fun mapToIroProductDetailsPlpItems(data: List<Favorites.Payload>): Observable<List<IroProductDetailsPlp.Items>>? {

        // Joins ids across payloads with commas, adding none after the last payload. A payload
        // with null items adds no ids to the result.
        val itemsString: String? =
                data.foldIndexed("") { index, acc, payload ->
                    val commaString =
                            if (index == data.size - 1) "" else ","

                    (acc + payload.items?.mapNotNull {
                        it.id
                    }?.joinToString(",").orEmpty()) + commaString
                }
        return mapper(itemsString)

    }


    /**
     * Joins the non-null shelf item ids with commas, so an empty list sends an empty id string to
     * mapper.
     */
    fun mapToIroProductDetailPlpItems(data: List<ShelfItem>): Observable<List<IroProductDetailsPlp.Items>>? {
        val ids = data.mapNotNull {
            it.id
        }.joinToString(",")
        return mapper(ids)
    }

    /**
     * Null items give a null id string, which is passed unchanged to mapper.
     */
    fun mapToIroProductDetailsPlpItems(data: Favorites.Payload): Observable<List<IroProductDetailsPlp.Items>>? {
        val ids = data.items?.mapNotNull {
            it.id
        }?.joinToString(",")

        return mapper(ids)
    }

    /**
     * Maps each details response to its data.uberItem.items list, copied into a mutable list, and
     * emits it as one value.
     */
    fun mapper(ids: String?): Observable<List<IroProductDetailsPlp.Items>>? =
            getAsdaService()?.iroGetProductDetails(ids, RESPONSE_GROUP)?.flatMap {
                val productDetailsItems =
                        it.data?.uberItem?.items?.toMutableList()
                Observable.just(productDetailsItems)
            }


}
