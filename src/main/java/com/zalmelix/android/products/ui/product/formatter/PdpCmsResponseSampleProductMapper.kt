/*
 * Applies personalised-sample mapping to the PDP product lists carried in each zone of a CMS
 * response, editing those lists in place and then passing the same response to complete. On
 * success it walks every zone that has a products config; on error it forwards the response
 * unchanged.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class PdpCmsResponseSampleProductMapper : PersonalisedSampleMapper<CMSResponse>() {

    fun mapPdpSamples(
        personalisedSampleResponse: PersonalisedSampleResponse,
        source: MutableList<IroProductDetailsPdp.Items>
    ) {
        // Built separately because source is being iterated; adding to or clearing it inside
        // forEach would throw ConcurrentModificationException. Items for which mapPdpSample
        // returns null are dropped.
        val mappedResponseProducts = ArrayList<IroProductDetailsPdp.Items>()
        // Replaces the items with their sample-mapped versions
        source.forEach {
            mapPdpSample(personalisedSampleResponse, it)?.let { item -> mappedResponseProducts.add(item) }
        }

        source.clear()
        source.addAll(mappedResponseProducts)
    }


    /**
     * On Success nested mapping of Samples
     */
    override fun onSuccess(
        emitter: SingleEmitter<CMSResponse>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: CMSResponse
    ) {
        // Zones without configs, products or pdpItems are skipped.
        input.data?.tempoCmsContent?.zones?.forEach {
            it.configs?.products?.pdpItems?.let { pdpCmsPdpItems ->
                mapPdpSamples(samples, pdpCmsPdpItems)
            }
        }
        complete(emitter, disposable, input)
    }

    /**
     * On Error just return back
     */
    override fun onError(
        emitter: SingleEmitter<CMSResponse>,
        disposable: CompositeDisposable,
        input: CMSResponse
    ) {
        complete(emitter, disposable, input)
    }
}
