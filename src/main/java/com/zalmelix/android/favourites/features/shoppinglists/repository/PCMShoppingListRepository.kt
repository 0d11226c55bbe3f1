/*
 * Wraps a remote shopping-list API in RxJava Observables for viewing, creating, renaming and
 * deleting lists and for adding or removing items. Each public operation builds request parameters
 * from the store id, a normalised ship date and data for that operation. It sends them through
 * getListsInfo or getShopListsForItem, then passes the response to its own formatter inside
 * fromCallable, so an exception thrown while formatting reaches the subscriber as onError. The API
 * client is created lazily and cached in a companion field that every instance shares. Store id
 * and ship date are read again on every call and fall back to "" when they are missing or cannot
 * be parsed.
 */
package com.zalmelix.android.favourites.features.shoppinglists.repository

import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.shoppinglists.datasource.ShoppingListApi
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMAddItemToExistingListFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMAddItemsToShoppingListFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMCreateAShoppingListResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMCreateAndAddSLResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMDeleteAShoppingListResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMGetShoppingListsForItemResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMRemoveItemExistingListResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMRemoveItemResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMShoppingListViewAllResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMUpdateAShoppingListResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.PCMViewAShoppingListResponseFormatter
import com.zalmelix.android.favourites.features.shoppinglists.formatter.ShoppingListToPersonalisedSampleMapper
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.ListItemsResponse
import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.BffQueryParams
import com.zalmelix.android.restapi.shoppinglists.model.Items
import com.zalmelix.android.restapi.shoppinglists.model.ListParams
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListParameters
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat

class PCMShoppingListRepository {

    /**
     * Each field holds the formatter for one operation; it is created with the repository and
     * reused for every response of that operation.
     */
    val pcmShoppingListResponseFormatter = PCMShoppingListViewAllResponseFormatter()
    val pcmViewAShoppingListResponseFormatter = PCMViewAShoppingListResponseFormatter()
    val pcmCreateAShoppingListResponseFormatter = PCMCreateAShoppingListResponseFormatter()
    val pcmCreateAndAddSLResponseFormatter = PCMCreateAndAddSLResponseFormatter()
    val pcmUpdateAShoppingListResponseFormatter = PCMUpdateAShoppingListResponseFormatter()
    val pcmDeleteAShoppingListResponseFormatter = PCMDeleteAShoppingListResponseFormatter()
    val pcmGetShoppingListsForItemResponseFormatter = PCMGetShoppingListsForItemResponseFormatter()
    val pcmRemoveItemResponseFormatter = PCMRemoveItemResponseFormatter()
    val pcmRemoveItemExistingListResponseFormatter = PCMRemoveItemExistingListResponseFormatter()
    val pcmAddItemsFromCartToSLFormatter = PCMAddItemsToShoppingListFormatter()
    val pcmAddItemsToExistingListFormatter = PCMAddItemToExistingListFormatter()

    fun viewAllShoppingLists(): Observable<List<ListUIInfo>> {
        // Sorts by creation date, newest first, and passes 5 in the fourth positional slot, where
        // the create and remove calls pass null. Formatting is deferred with fromCallable, so it
        // runs only when the response is emitted.
        return getService().getListsInfo(PCMShoppingListParameters.viewAllShoppingList( BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending", 5,getShipDate()))).flatMap {
            Observable.fromCallable { pcmShoppingListResponseFormatter.format(it) }
        }
    }

    fun viewAShoppingList(listId: String): Observable<ListItemsResponse> {
        // The response first goes through SLPersonalisedSampleMapper, which moves emission to the
        // Android main thread. The view formatter that follows therefore runs on the main thread,
        // unlike in the other operations.
        return getService().getListsInfo(PCMShoppingListParameters.viewAnExistingShoppingList(BffQueryParams.constructShoppingListParams(getStoreId(),ddo = getShipDate(), listId = listId))).flatMap(SLPersonalisedSampleMapper()).flatMap {
            Observable.fromCallable { pcmViewAShoppingListResponseFormatter.format(it) }
        }
    }

    fun createAShoppingList(listName: String): Observable<ArrayList<ListUIInfo>?> {
        val listParams = ListParams(listName)
        // The new list's name travels in ListParams, and the request reuses the sort arguments of
        // the view-all request.
        return getService().getListsInfo(PCMShoppingListParameters.createShoppingList(BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending",
                null,getShipDate(),listParams = listParams))).flatMap {
            Observable.fromCallable { pcmCreateAShoppingListResponseFormatter.format(it) }
        }
    }

    fun createAndAddToAShoppingList(listName: String, qty: String, itemId: String, pricePerWt: String): Observable<ShoppingListResponse?> {
        // Weighted quantities carry a ':' suffix; only the part before it is the amount
        val quantity = if (pricePerWt.equals("Weighted", true)) {
            qty.substring(0, qty.indexOf(":")).toDoubleOrNull()
        } else
            qty.toDoubleOrNull()
        // The unit of measure is derived from the same pricing string that decided how qty was
        // parsed.
        val uomValue = RestUtils.getUomValue(pricePerWt)
        val item = Items(quantity, itemId, "SKU", uomValue)
        val items = listOf(item)
        val listParams = ListParams(listName, items)
        return getService().getListsInfo(PCMShoppingListParameters.createShoppingList(BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending",
                null,getShipDate(),listParams = listParams))).flatMap {
            // Besides the response, the formatter receives the list name, item id and parsed
            // quantity, because it builds its result from them as well.
            Observable.fromCallable { pcmCreateAndAddSLResponseFormatter.format(it, listName, itemId, quantity!!) }
        }
    }

    fun updateAShoppingList(newListName: String, listId: String): Observable<ArrayList<ListUIInfo>?> {
        // Named arguments leave the sort fields at their defaults. Only the store id, ship date,
        // new name and list id are set.
        return getService().getListsInfo(PCMShoppingListParameters.updateShoppingList(BffQueryParams.constructShoppingListParams(getStoreId(),ddo = getShipDate(), newListName = newListName, listId = listId))).flatMap {
            Observable.fromCallable { pcmUpdateAShoppingListResponseFormatter.format(it) }
        }
    }

    fun deleteAShoppingList(listId: String): Observable<ArrayList<ListUIInfo>?> {
        return getService().getListsInfo(PCMShoppingListParameters.deleteShoppingList(BffQueryParams.constructShoppingListParams(getStoreId(),ddo = getShipDate(),listId = listId))).flatMap {
            Observable.fromCallable { pcmDeleteAShoppingListResponseFormatter.format(it) }
        }
    }

    fun getAllShoppingListsForItem(itemId: String, sortBy: String, sortOrder: String, pricePerWt: String): Observable<AllShoppingListResponse> {
        // This calls a different endpoint than the other operations, and the caller chooses the
        // sort field and order. The formatter receives itemId and pricePerWt so it can relate the
        // lists to this item.
        return getService().getShopListsForItem(PCMShoppingListParameters.getAllshoppingListsForAnItem(BffQueryParams.constructShoppingListParams(siteId = getStoreId(), sortBy = sortBy, sortOrder = sortOrder, ddo = getShipDate(), itemId = itemId))).flatMap {
            Observable.fromCallable { pcmGetShoppingListsForItemResponseFormatter.format(it,itemId,pricePerWt) }
        }
    }

    fun removeItemFromShoppingList(listId: String, itemId: String): Observable<ArrayList<ListUIInfo>?> {
        // The parameters take a list of item ids, so a single id is wrapped in a one-element list.
        val itemIdArray = ArrayList<String>().apply { add(itemId) }
        val listParam = ListParams(null, itemIds = itemIdArray, listId = listId)
        // This request is identical to the one in removeItemFromExistingShoppingList. The two
        // differ only in formatter and return type.
        return getService().getListsInfo(PCMShoppingListParameters.removeItemFromShoppingList
        (BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending",
                null,getShipDate(),listParams = listParam))).flatMap {
            Observable.fromCallable { pcmRemoveItemResponseFormatter.format(it) }
        }
    }

    fun removeItemFromExistingShoppingList(listId: String, itemId: String): Observable<ShoppingListResponse> {
        val itemIdArray = ArrayList<String>().apply { add(itemId) }
        val listParam = ListParams(null, itemIds = itemIdArray, listId = listId)
        return getService().getListsInfo(PCMShoppingListParameters.removeItemFromShoppingList
        (BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending",
                null,getShipDate(),listParams = listParam))).flatMap {
            Observable.fromCallable { pcmRemoveItemExistingListResponseFormatter.format(it) }
        }
    }

    fun addItemsToShoppingList(listId: String, itemIds: String, qtys: String,incrementQty:Boolean): Observable<ArrayList<ListUIInfo>?> {
        // itemIds and qtys are parallel comma-separated strings paired by index. For example,
        // "a,b" with "2,0.5:x" gives (2.0, a, Each) and (0.5, b, Weighted). The loop runs over the
        // item ids, so qtys needs at least as many entries.
        val itemIdList: List<String> = itemIds.split(",")
        val qtyList: MutableList<String> = qtys.split(",").toMutableList()
        val items = arrayListOf<Items>()
        itemIdList.indices.forEach {
            // A ':' in the quantity marks a weighted item; keep only the amount before it
            val pricingType =
                    if (qtyList[it].contains(":")) {
                        qtyList[it] = qtyList[it].substring(0, qtyList[it].indexOf(":"))
                        "Weighted"
                    } else "Each"
            items.add(Items(qtyList[it].toDouble(), itemIdList[it], "SKU", RestUtils.getUomValue(pricingType)))
        }
        val listParams = ListParams(null, items = items, listId = listId)
        return getService().getListsInfo(PCMShoppingListParameters.addItemsToExistingShoppingList
        (BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending",
                null,getShipDate(),listParams = listParams,addToCart = incrementQty))).flatMap {
            Observable.fromCallable { pcmAddItemsFromCartToSLFormatter.format(it) }
        }
    }

    fun addItemsToExistingShoppingList(listId: String,itemIds: String, qtys: String, pricePerWt: String): Observable<ShoppingListResponse> {
        val items = arrayListOf<Items>()
        // Unlike addItemsToShoppingList, the pricing type comes from pricePerWt rather than from a
        // ':' in the quantity. Only one item is sent, and itemIds is used as a single id.
        val qtyList = if (pricePerWt.equals("Weighted", true)) {
            qtys.substring(0, qtys.indexOf(":")).toDoubleOrNull()
        } else qtys.toDoubleOrNull()
        val uomValue = RestUtils.getUomValue(pricePerWt)
        items.add(Items(qtyList, itemIds, "SKU", uomValue))
        val listParams = ListParams(null, items = items, listId = listId)
        return getService().getListsInfo(PCMShoppingListParameters.addItemsToExistingShoppingList
        (BffQueryParams.constructShoppingListParams(getStoreId(), "creationdate", "descending",
            null,getShipDate(),listParams = listParams))).flatMap {
            Observable.fromCallable { pcmAddItemsToExistingListFormatter.format(it) }
        }
    }

    fun getShipDate(): String {
        return try {
            // The service's ship date is parsed and reformatted as yyyy-MM-dd.
            // SimpleDateFormat.parse reads from the start of the string and ignores trailing text,
            // so a value with a time part reduces to its date. Any exception, including a null or
            // unparseable value, makes the method return "". A new formatter is created on each
            // call because SimpleDateFormat keeps mutable state.
            val nonMfcDateFormat = SimpleDateFormat("yyyy-MM-dd")
            nonMfcDateFormat.format(nonMfcDateFormat.parse(getAsdaService()?.getShipDate()))
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        /**
         * Holds the single cached client shared by every repository instance. Because it is
         * internal and mutable, code in the module can assign it before getService runs, and then
         * ServiceGenerator is never called.
         */
        internal var shoppingListApi: ShoppingListApi? = null
    }

    internal fun getService(): ShoppingListApi {
        // The client is built with BASE_URL only when none is cached, then stored in the companion
        // field for later calls.
        return shoppingListApi ?: ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", ShoppingListApi::class.java)!!.also {
            shoppingListApi = it
        }
    }

    fun getAsdaService(): IAsdaService {
        // The configured service is looked up on every call, so replacing
        // AsdaFavoritesConfig.asdaService affects the next request.
        return AsdaFavoritesConfig.asdaService
    }

    /**
     * A null store id becomes "", so a request is still sent rather than failing here.
     */
    fun getStoreId(): String = getAsdaService().storeId ?: ""

    /**
     * Adapts ShoppingListToPersonalisedSampleMapper for flatMap by converting its result to an
     * Observable. The result is delivered on the Android main thread. A new mapper is created for
     * each response.
     */
    inner class SLPersonalisedSampleMapper : io.reactivex.functions.Function<PCMShoppingListResponse, Observable<PCMShoppingListResponse>> {
        override fun apply(response: PCMShoppingListResponse): Observable<PCMShoppingListResponse> {
            return ShoppingListToPersonalisedSampleMapper().map(response)
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()
        }

    }
}
