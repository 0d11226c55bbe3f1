package com.zalmelix.android.favourites.features.shoppinglists.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.favourites.features.shoppinglists.datasource.ShoppingListRepository
import com.zalmelix.android.favourites.features.shoppinglists.model.Shopping
import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingList
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Items

/**
 * Loads a shopping list through the repository into shoppingListLiveData. It can then send the
 * items of that loaded list to the cart manager. addItemsToTrolley works only on the last result
 * stored in the live data. It must therefore follow a getShoppingList call that delivered a
 * ShoppingList.Success.
 */
class ShoppingListViewModel(application: Application) : AndroidViewModel(application) {

    private val shoppingListRepository = ShoppingListRepository()
    /**
     * Holds the latest repository result, success or otherwise, and is the only input
     * addItemsToTrolley reads.
     */
    val shoppingListLiveData = MutableLiveData<ShoppingList>()
    val addedToTrolleyLiveData = MutableLiveData<Boolean>()

    fun getShoppingList(
            storeId: String,
            listName: String = "",
            itemLimit: String = "",
            placement: String = "",
            extraProductInfo: String = "false"
    ) {
        // The repository takes the arguments in a different order from this method's parameters:
        // itemLimit, listName, placement, extraProductInfo, then storeId. The callback uses
        // setValue, which LiveData allows only on the main thread.
        shoppingListRepository.getShoppingList(
                itemLimit, listName,
                placement, extraProductInfo,
                storeId
        ) { shoppingListLiveData.value = it }
    }

    /**
     * Does nothing when no list has loaded, when the result is not Success, or when the response
     * holds no lists.
     */
    fun addItemsToTrolley(pageName: String, isUserGenerated: Boolean) {
        shoppingListLiveData.value?.let {
            if (it is ShoppingList.Success) {
                val shoppingResponseList: List<Shopping>? = it.shoppingListResponse.shoppingList
                if (shoppingResponseList != null && shoppingResponseList.isNotEmpty()) {
                    val listItems = arrayListOf<Items>()
                    // Only the first list in the response is used.
                    shoppingResponseList[0].items?.forEach { item ->
                        if (item?.id != null) {
                            // Items without an id are skipped. A null quantity becomes zero
                            // through orZero, and the unit comes from pricePerWt.
                            listItems.add(
                                    Items(
                                            sku_id = item.id,
                                            quantity = item.quantity?.toDouble().orZero(),
                                            uom = RestUtils.getUomValue(item.pricePerWt)
                                    )
                            )
                        }
                    }
                    val mapArgs: MutableMap<String, String?> = HashMap()
                    mapArgs["listName"] = shoppingResponseList[0].name
                    mapArgs["isUserGenerated"] = (isUserGenerated).toString()
                    mapArgs["categoryMerchandising"] = pageName

                    // The typed list is copied into an ArrayList<Any> to match the cart manager's
                    // parameter.
                    FavouritesConfig.cxoCartManager.addItem(ArrayList<Any>(listItems), null, pageName, null)
                }
            }
        }
    }
}
