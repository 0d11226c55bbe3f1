/*
 * Builds a ListItemsResponse for one shopping list. It copies the list's id, name and total size,
 * then maps each non-null hydrated product to a ListItemsResponse.Item through formatWithProducts.
 * That method fills name, images, price, the first promotion, inventory and the stored quantity,
 * and fillTaxonomyInfo adds department and shelf fields. Null input gives an empty
 * ListItemsResponse, and errors raise a plain Exception. Each section is read inside a null-safe
 * block, so a missing section only leaves its fields at their defaults.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.ListItemsResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse
import java.math.BigDecimal

class PCMViewAShoppingListResponseFormatter :
    IFormatter<PCMShoppingListResponse?, ListItemsResponse?> {
    /**
     * The override narrows the return type to non-null, so callers of this class always get an
     * object, which is empty when the input is null.
     */
    override fun format(input: PCMShoppingListResponse?): ListItemsResponse {
        val listItemsResponse = ListItemsResponse()
        if (input == null) return listItemsResponse

        if (!input.errors.isNullOrEmpty()) {
            throw Exception("Error from bff")
        }

        input.data?.shop_list?.also { shopList ->
            listItemsResponse.id = shopList.id
            listItemsResponse.name = shopList.name
            shopList.hydration?.also { hydration ->
                listItemsResponse.totalResult = hydration.total_size?.toInt() ?: BigDecimal.ZERO.toInt()
                                hydration.products?.also { productsPLP ->
                                    productsPLP.items?.let { itemValue ->
                                        val filteredNotNull = itemValue.filterNotNull().toMutableList()
                                        val productItems = ArrayList<ListItemsResponse.Item>()
                                        formatWithProducts(filteredNotNull, productItems)
                                        listItemsResponse.shoppingListItems = productItems.toTypedArray()
                                    }
                                }
            }
        }
        return listItemsResponse
    }

    /**
     * Appends to shoppingListItems in place, one Item per product, in the order the products
     * arrive.
     */
    private fun formatWithProducts(products: MutableList<IroProductDetailsPlp.Items>, shoppingListItems: ArrayList<ListItemsResponse.Item>) {
        products.forEach { loadedProduct ->
            val item = ListItemsResponse.Item()
            // The id is set even when the product's detail block is absent.
            item.id = loadedProduct.itemId
            loadedProduct.item?.also { productDetailsItem ->
                item.name = productDetailsItem.name
                item.bundledItemCount = productDetailsItem.bundleItemCount
                item.cin = productDetailsItem.cin
                productDetailsItem.extendedItemInfo?.also { extendedItemInfo ->
                    item.weight = extendedItemInfo.weight
                }
                productDetailsItem.images?.also { imagesWrapper ->
                    if (imagesWrapper.scene7Host != null && imagesWrapper.scene7Id != null) {
                        item.imageURL = RestUtils.composeScene7ImageUrl(imagesWrapper.scene7Host, imagesWrapper.scene7Id, false)
                        item.extraLargeImageURL = RestUtils.composeScene7ImageUrl(imagesWrapper.scene7Host, imagesWrapper.scene7Id, true)
                    }
                }
                item.samplePromoType = productDetailsItem.samplePromoType
                item.bpdDescription = productDetailsItem.bpdDescription
                fillTaxonomyInfo(productDetailsItem, item)
            }

            loadedProduct.price?.also { priceWrapper ->
                item.bundleDiscount = priceWrapper.bundleDiscount
                // A missing SDRS flag becomes false through orFalse.
                item.isSdrs = priceWrapper.isSDRSItem.orFalse()
                priceWrapper.priceInfo?.also { priceInfo ->
                    item.price = priceInfo.price
                    item.pricePerUOM = priceInfo.pricePerUom
                    item.avgWeight = priceInfo.avgWeight.toString()
                    // pricePerWt is read again in the extras block, so this price block must run
                    // before it.
                    item.pricePerWt = priceInfo.salesUnit
                    item.sdrsDepositPrice = priceInfo.sdrsDepositPrice
                }
            }
            loadedProduct.promotionInfo?.also { promotionInfoArray ->
                promotionInfoArray.firstOrNull()?.let { promotionInfoWrapper ->
                    val linksaveInfo = promotionInfoWrapper.linksave
                    item.promoId = linksaveInfo?.promoId
                    item.promoQty = linksaveInfo?.promoQuantity
                    item.promoType = promotionInfoWrapper.basePromotion?.itemPromoType
                    item.promoDetail = linksaveInfo?.promoDetail
                    item.promoOfferTypeCode = linksaveInfo?.promoOfferType
                    item.promoValue = linksaveInfo?.promoValue
                }
            }

            loadedProduct.inventory?.also { inventoryWrapper ->
                inventoryWrapper.availabilityInfo?.also { availabilityInfo ->
                    item.availability = availabilityInfo.availability
                    // The product manager checks the samplePromoType. For free-sample or
                    // brand-powered discount items, the configured personalised-sample maximum
                    // replaces the availability maxQuantity. Both values are stored as strings.
                    item.maxQty = if (AsdaFavoritesConfig.productManager.isFreeSampleOrBrandPoweredDiscountItem(loadedProduct.item?.samplePromoType))
                                         AsdaFavoritesConfig.productManager.getMaxQtyForPersonalisedSamples().toString()
                                        else availabilityInfo.maxQuantity.toString()
                }
                inventoryWrapper.comingSoonInfo?.also { comingSoonInfo ->
                    item.futureItemText = comingSoonInfo.futureItemText
                }
            }

            loadedProduct.extras?.also { extras ->
                extras.shop_list_item?.also { shop_list_item ->
                    if("Weighted".equals(item.pricePerWt, true))
                        item.quantity = shop_list_item.quantity?.toString()
                    else item.quantity = shop_list_item.quantity?.let{it.toInt().toString()}
                }
            }
            // The item is added even when every optional section is missing, in which case only
            // its id is set.
            shoppingListItems.add(item)
        }
    }

    /**
     * Copies department name, department id and shelf id, skipping null values so they do not
     * overwrite what listItem already holds.
     */
    private fun fillTaxonomyInfo(item: IroProductDetailsPlp.Item, listItem: ListItemsResponse.Item) {
        val taxonomyWrapper = item.taxonomyInfo

        if (taxonomyWrapper != null) {
            if (taxonomyWrapper.deptName != null) {
                listItem.deptName = taxonomyWrapper.deptName
            }
            if (taxonomyWrapper.deptId != null) {
                listItem.deptId = taxonomyWrapper.deptId
            }
            if (taxonomyWrapper.shelfId != null) {
                listItem.shelfId = taxonomyWrapper.shelfId
            }
        }
    }
}
