/*
 * Turns fetched shopping lists into ListUIInfo display rows, and builds an AsdaResponse from an
 * error list. getShoppingListsUIInfo goes through the lists in order. For each one it picks a
 * thumbnail, parses the item count, and fills missing counts with zero.
 */
package com.zalmelix.android.favourites.features.shoppinglists.utils

import android.util.Log

import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingList

import java.math.BigDecimal

fun getShoppingListsUIInfo(
    shoppingListResponse: List<PCMShoppingList>,
    tag: String
): ArrayList<ListUIInfo> {
    val listResponse = ArrayList<ListUIInfo>()
    shoppingListResponse.forEach {
        // The same search runs up to three times. The URL comes from the first non-null item whose
        // scene7Host and scene7Id are both non-empty; otherwise the value is an empty string.
        val imageUrl =
            if (it.hydration?.products?.items?.isNotEmpty() == true && it.hydration?.products?.items?.filterNotNull()
                    ?.find {
                        it?.item?.images?.scene7Host?.isNotEmpty() == true && it.item?.images?.scene7Id?.isNotEmpty() == true
                    } != null
            ) {
                it.hydration?.products?.items?.filterNotNull()?.find {
                    it?.item?.images?.scene7Host?.isNotEmpty() == true && it.item?.images?.scene7Id?.isNotEmpty() == true
                }?.item?.images?.scene7Host?.let { host ->
                    it.hydration?.products?.items?.filterNotNull()?.find {
                        it?.item?.images?.scene7Host?.isNotEmpty() == true && it.item?.images?.scene7Id?.isNotEmpty() == true
                    }?.item?.images?.scene7Id?.let { imageId ->
                        RestUtils.composeScene7ImageUrl(
                            host,
                            imageId,
                            false
                        )
                    }
                }
            } else {
                ""
            }
        // A null total_size becomes "0", which parses to 0. A non-numeric value such as "12.5"
        // makes toInt throw, which is logged as a warning under tag and gives 0.
        val totalResult = try {
            (it.hydration?.total_size ?: BigDecimal.ZERO.toString()).toInt()
        } catch (exception: Exception) {
            Log.w(tag, "Error in parsing size", exception)
            0
        }
        // A missing offer count becomes "0", but a missing total price stays null.
        listResponse.add(
            ListUIInfo(
                it.id,
                it.name,
                it.hydration?.total_offer_count
                    ?: BigDecimal.ZERO.toString(),
                it.hydration?.total_price,
                imageUrl,
                totalResult
            )
        )
    }
    return listResponse
}

/**
 * Only the first error's message is copied, into both errorCode and errorDescription. An empty
 * list throws IndexOutOfBoundsException.
 */
internal fun getErrorAsdaResponse(errorList: List<com.zalmelix.android.restapi.shoppinglists.model.Error>): AsdaResponse {
    val response = AsdaResponse()
    response.errorCode = errorList[0].message
    response.errorDescription = errorList[0].message
    return response
}
