/*
 * Adds personalised sample data to type-ahead results once the base PersonalisedSampleMapper has
 * fetched the samples. On success, matching auto-suggestion items are changed in place and the
 * same result object is completed. On error, the input is completed unchanged, so a sample lookup
 * failure still delivers the search results.
 */
package com.zalmelix.android.search.formatter

import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.search.model.TypeAheadResult
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionItem
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class SearchResultToPersonalisedSamplesMapper : PersonalisedSampleMapper<TypeAheadResult>() {
    private fun mapResponse(
        personalisedSampleResponse: PersonalisedSampleResponse,
        response: TypeAheadResult
    ) = response.also {
        // The list returned by updateItems is ignored; this works only because the items are
        // changed in place.
        updateItems(personalisedSampleResponse, response.payload.autoSuggestionItems)
    }

    private fun updateItems(
        personalisedSampleResponse: PersonalisedSampleResponse,
        itemList: List<AutoSuggestionItem>?
    ): List<AutoSuggestionItem>? {
        val sampleItems = personalisedSampleResponse.data?.personalisedSamples?.products?.items ?: emptyList()
        if (sampleItems.isNotEmpty() && itemList != null) {
            // Every item is compared with every sample, so the cost grows with items times
            // samples; if two samples share an itemId, the later one's values win.
            for (item in itemList) for (items in sampleItems) {
                if (item.skuId == items.itemId) {
                    item.samplePromoType = items.samplePromoType
                    item.bpdDescription = items.bpdDescription
                    // On a match, the item's maxQty from the response is replaced by the
                    // configured personalised-sample limit.
                    item.maxQty = AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples().toString()
                    // isFreeSample is only ever set to true here, so an item already marked true
                    // stays true.
                    if (AsdaCMSConfig.productManager.isFreeSampleItem(item.samplePromoType)) {
                        item.isFreeSample = true
                    }
                }
            }
        }
        return itemList
    }

    override fun onSuccess(
        emitter: SingleEmitter<TypeAheadResult>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: TypeAheadResult
    ) = complete(emitter, disposable, mapResponse(samples, input))

    override fun onError(
        emitter: SingleEmitter<TypeAheadResult>,
        disposable: CompositeDisposable,
        input: TypeAheadResult
    ) = complete(emitter, disposable, input)
}
