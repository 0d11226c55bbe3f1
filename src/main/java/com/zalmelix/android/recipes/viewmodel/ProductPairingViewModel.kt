/*
 * Exposes product pairing for recipes: it fetches product details for a list of SKU ids from the
 * recipes service, turns the response into shelf items, and wraps them in loaded or error states
 * for the caller. The add, update and remove methods forward cart changes for a single item to
 * `RecipesManager`, each returning `null` when the item or its id is missing. `getPairedProducts`
 * uses `buildProductItems` to turn each response into the items list.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.ViewModel

import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.ProductPairingErrorState
import com.zalmelix.android.recipes.model.ProductPairingLoadedListState
import com.zalmelix.android.recipes.model.ProductPairingState
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.ProductDetails.Item
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

import io.reactivex.Observable
import io.reactivex.Single

import java.math.BigDecimal

class ProductPairingViewModel : ViewModel() {
    private var productPairings: MutableList<String>? = null

    /**
     * An empty list gives an error state right away. A `null` list is not rejected here and goes
     * on to a request with an empty id string.
     */
    fun getPairedProducts(skuIds: List<String>?): Observable<ProductPairingState>? {
        if (skuIds?.isEmpty() == true) return Observable.just(ProductPairingErrorState())

        productPairings = skuIds as? MutableList<String>
        val stringBuilder = StringBuilder()

        // Each id is followed by a comma, so `["a","b"]` becomes `"a,b,"` with a trailing comma.
        skuIds?.forEach { stringBuilder.append(it).append(",") }

        // If no service is available, the caller gets an error state without any request being
        // made.
        val asdaService = RecipesManager.instance?.asdaService
            ?: return Observable.just(ProductPairingErrorState())

        return asdaService
            .iroGetProductDetails(
                stringBuilder.toString(),
                "basic"
            )
            ?.map {
                // Each emitted response becomes one loaded state that holds the items built from
                // it.
                val itemsList = buildProductItems(it).toList()

                ProductPairingLoadedListState(itemsList)
            }
    }

    /**
     * A `null` quantity is sent as the text `"null"`. The unit of measure comes from the item's
     * price per weight, and the request is labelled with the fixed source text "Product Pairings".
     */
    fun addItemToCart(item: Item?, qty: BigDecimal?): Single<Boolean>? =
        item?.id?.let {
            RecipesManager.instance
                ?.addToCart(
                    it,
                    qty.toString(),
                    RecipeUtils.getUom(item.pricePerWt),
                    "Product Pairings"
                )
        }

    fun updateItem(item: Item?, qty: String?): Single<Boolean>? =
        item?.id?.let {
            RecipesManager.instance
                ?.updateInCart(
                    it,
                    qty.toString(),
                    RecipeUtils.getUom(item.pricePerWt)
                )
        }

    fun removeItem(item: Item?): Single<Boolean>? =
        item?.id?.let {
            RecipesManager.instance?.removeFromCart(it)
        }


    /**
     * A `null` at any level of the response path gives an empty list. An entry is kept when it has
     * an item, an inventory, or both.
     */
    fun buildProductItems(data: IroProductDetailsPlp?): List<Item> {
        val items = mutableListOf<Item>()
        data?.data?.uberItem?.items?.forEach { item ->
            if (item.item != null || item.inventory != null) {
                val shelfObj = ShelfListItem.buildShelfObject(item, true, false)
                items.add(ShelfListItem.buildFromShelfListItemData(shelfObj))
            }
        }

        return items
    }
}
