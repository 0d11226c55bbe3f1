/*
 * Reads the one-letter availability code of a product item or its availability info and compares
 * it with the codes held in the companion object.
 */
package com.zalmelix.android.products.ui.detail.view

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp.Items
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.AvailabilityInfo

class ItemAvailabilityHelper {

    fun getAvailability(items: Items) : String? {
        return items.inventory?.availabilityInfo?.availability
    }

    fun isAvailable(items: Items) : Boolean{
        return items.inventory?.availabilityInfo?.availability?.let { (it == AVAILABLE) }?: false
    }

    fun isAvailable(availabilityInfo: AvailabilityInfo?) : Boolean{
        return availabilityInfo?.availability?.let { (it == AVAILABLE) }?: false
    }

    /**
     * Unlike isAvailable, this treats a missing inventory or code as out of stock, and it treats
     * INVALID the same as OUT_OF_STOCK.
     */
    fun isOutOfStock(items: Items) : Boolean{
        return items.inventory?.availabilityInfo?.availability?.let {
            (it == INVALID || it == OUT_OF_STOCK)
        }?: true
    }

    companion object {
        const val AVAILABLE = "A"
        const val OUT_OF_STOCK = "O"
        const val INVALID = "I"
        const val COMING_SOON = "C"
    }
}
