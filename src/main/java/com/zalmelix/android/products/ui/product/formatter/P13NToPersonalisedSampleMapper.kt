/*
 * Rewrites the product lists inside a P13N data-source container in place, replacing each item
 * with the result of the base class's mapSample for the given personalised-sample response.
 * onSuccess runs mapP13NItemsToSamples over every P13N result and mapSponsoredItemsToSamples over
 * the sponsored products. It then hands the same, now changed, container to complete, while
 * onError hands it on untouched. Both map methods follow one pattern: they collect mapped items
 * into a fresh list, then clear and refill the original, so anyone holding that list sees the
 * change.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.products.ui.product.datasource.P13NDataSource
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class P13NToPersonalisedSampleMapper:
    PersonalisedSampleMapper<P13NDataSource.P13NDataSourceContainer>() {

    fun mapP13NItemsToSamples(
        personalisedSampleResponse: PersonalisedSampleResponse,
        source: P13NResponse.Result?
    ) {
        // Mapped items are gathered here first; filterNotNull below iterates a new list, so
        // clearing the source afterwards does not disturb the loop, and a null source or null
        // items list leaves nothing to do.
        val mappedResponseProducts = ArrayList<IroProductDetailsPlp.Items>()
        // Replaces the items with their sample-mapped versions, dropping the ones that map to null
        source?.items?.filterNotNull()?.forEach {
            mapSample(personalisedSampleResponse, it)
                ?.let { sample -> mappedResponseProducts.add(sample) }
        }

        // Clear then addAll keeps the same list instance; for items [A, null, B] where B maps to
        // null, the list ends as [A'].
        source?.items?.clear()
        source?.items?.addAll(mappedResponseProducts)
    }

    fun mapSponsoredItemsToSamples(
        personalisedSampleResponse: PersonalisedSampleResponse,
        source: Products?
    ) {
        val mappedResponseProducts = ArrayList<IroProductDetailsPlp.Items>()
        // Replaces the items with their sample-mapped versions, dropping the ones that map to null
        source?.items?.filterNotNull()?.forEach {
            mapSample(personalisedSampleResponse, it)
                ?.let { sample -> mappedResponseProducts.add(sample) }
        }

        source?.items?.clear()
        source?.items?.addAll(mappedResponseProducts)
    }

    override fun onSuccess(
        emitter: SingleEmitter<P13NDataSource.P13NDataSourceContainer>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: P13NDataSource.P13NDataSourceContainer
    ) {
        input.p13nDataResponse?.results?.forEach { p13nResults ->
            mapP13NItemsToSamples(samples, p13nResults)
        }
        input.products?.let { mapSponsoredItemsToSamples(samples, it) }
        complete(emitter, disposable,input)
    }

    override fun onError(
        emitter: SingleEmitter<P13NDataSource.P13NDataSourceContainer>,
        disposable: CompositeDisposable,
        input: P13NDataSource.P13NDataSourceContainer
    ) {
        complete(emitter, disposable,input)
    }
}
