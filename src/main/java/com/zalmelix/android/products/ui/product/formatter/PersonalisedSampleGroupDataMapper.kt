/*
 * Turns a list of group-adapter rows into a new list in which PLP product rows are replaced by
 * their sample-mapped versions, leaving every other row as it was. On success the new list is what
 * gets completed; on error the original input is completed, so the caller still receives rows
 * either way.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class PersonalisedSampleGroupDataMapper : PersonalisedSampleMapper<List<IGroupAdapterData>>() {

    private fun mapSamplesToItems(
        samples: PersonalisedSampleResponse,
        items: List<IGroupAdapterData>
    ): List<IGroupAdapterData> {
        // Row order is kept, and only PLP rows whose mapSample result is null are dropped; for
        // example, [header, plpA, plpB] with plpB unmapped gives [header, plpA'].
        val groupItems = mutableListOf<IGroupAdapterData>()
        items.forEach {
            if(it is GroupAdapterDataImpl<*>) {
                // check for plp item
                val product = it.data

                if(product is IroProductDetailsPlp.Items) {
                    // The mapped item is wrapped in a new GroupAdapterDataImpl with the original
                    // provider, rather than the existing row being modified.
                    mapSample(samples, product, false)?.let { mappedItem ->
                        groupItems.add(
                            GroupAdapterDataImpl(
                                it.provider,
                                mappedItem
                            )
                        )
                    }
                } else {
                    //add not-plp
                    groupItems.add(it)
                }
            } else {
                // add other IGroupAdapterData ( section-header etc )
                groupItems.add(it)
            }
        }
        return groupItems
    }

    override fun onSuccess(
        emitter: SingleEmitter<List<IGroupAdapterData>>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: List<IGroupAdapterData>
    ) {
        complete(emitter,disposable, mapSamplesToItems(samples,input))
    }

    override fun onError(
        emitter: SingleEmitter<List<IGroupAdapterData>>,
        disposable: CompositeDisposable,
        input: List<IGroupAdapterData>
    ) {
        complete(emitter,disposable,input)
    }
}
