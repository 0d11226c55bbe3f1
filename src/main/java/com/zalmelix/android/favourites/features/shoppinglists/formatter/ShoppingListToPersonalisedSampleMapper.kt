/*
 * Merges personalised sample promotion data into a shopping list response, then decides whether
 * free sample items stay in it. The base mapper drives the flow: onSuccess gets fetched samples,
 * onError gets none, and both finish through complete with the same input object. On success the
 * products are changed in place and the items list is replaced, so callers receive the changed
 * input rather than a new response.
 */
package com.zalmelix.android.favourites.features.shoppinglists.formatter

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.shoppinglists.model.PCMShoppingListResponse

import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class ShoppingListToPersonalisedSampleMapper :
    PersonalisedSampleMapper<PCMShoppingListResponse>() {
    override fun onSuccess(
        emitter: SingleEmitter<PCMShoppingListResponse>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: PCMShoppingListResponse
    ) {
        complete(emitter, disposable, mapSamples(samples, input))
    }

    /**
     * Without samples the list is passed on exactly as received, so the free sample filter below
     * is skipped too.
     */
    override fun onError(
        emitter: SingleEmitter<PCMShoppingListResponse>,
        disposable: CompositeDisposable,
        input: PCMShoppingListResponse
    ) {
        complete(emitter, disposable, input)
    }

    private fun mapSamples(
        samples: PersonalisedSampleResponse,
        input: PCMShoppingListResponse
    ): PCMShoppingListResponse {

        // Missing sample data at any level gives an empty list, so nothing is enriched but the
        // filter still runs.
        val sampleItems =
            samples.data?.personalisedSamples?.products?.items
                ?: listOf()

        // Products are matched to samples by itemId; when two samples share an itemId, the later
        // sample's values are kept.
        input.data?.shop_list?.hydration?.products?.items?.filterNotNull()?.forEach { product ->
            sampleItems.forEach { sample ->
                if (product.itemId == sample.itemId) {
                    product?.item?.samplePromoType = sample.samplePromoType
                    product?.item?.bpdDescription = sample.bpdDescription
                }
            }
        }
        // Free sample items are dropped unless brand power discount is enabled
        val updatedProductList = input.data?.shop_list?.hydration?.products?.items?.let { list ->
            list.filterNotNull().filter { it ->
                if (AsdaFavoritesConfig.featureSettings.isBrandPowerDiscountEnabled(AsdaBaseCoreConfig.application)) true else !AsdaFavoritesConfig.productManager.isFreeSampleItem(
                    it.item?.samplePromoType,
                )
            }.toMutableList()
        } ?: mutableListOf()
        // If items was null but products exists, items becomes an empty list; null entries are
        // never carried over.
        input.data?.shop_list?.hydration?.products?.items = updatedProductList.toMutableList<IroProductDetailsPlp.Items?>()
        return input
    }
}
