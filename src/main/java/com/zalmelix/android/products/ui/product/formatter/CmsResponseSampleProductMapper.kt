/*
 * Folds personalised sample data into a CMS response before passing it on. On success, each zone
 * that the view helper accepts has its product item list rebuilt in place by mapSamples. complete
 * then emits the same response object. On error, the response is completed without changes.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.RestApiUtil
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class CmsResponseSampleProductMapper : PersonalisedSampleMapper<CMSResponse>() {

    override fun onSuccess(
        emitter: SingleEmitter<CMSResponse>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: CMSResponse
    ) {
        val viewProviderHelper = ProductViewProviderHelper()

        // Map the samples into each valid zone's product list in place
        input.data?.tempoCmsContent?.zones?.filter {
            viewProviderHelper.isValidZoneType(it)
        }?.forEach {
            it.configs?.products?.items?.let { items ->
                mapSamples(samples, items)
            }
        }
        complete(emitter, disposable, input)
    }

    override fun onError(emitter: SingleEmitter<CMSResponse>, disposable: CompositeDisposable, input: CMSResponse) {
        complete(emitter, disposable, input)
    }

    private fun mapSamples(
        personalisedSample: PersonalisedSampleResponse,
        items: MutableList<IroProductDetailsPlp.Items>
    ) {
        // Snapshot taken before the list is cleared, kept for the null-data logging below.
        val oldItems = items.toList()
        val updatedItems = mutableListOf<IroProductDetailsPlp.Items>()
        // Null entries are skipped, and a product for which mapSample returns null is dropped, so
        // the rebuilt list can be shorter. For example, five entries with one null and one
        // unmapped product leave three.
        items.filterNotNull().forEach { product ->
            mapSample(personalisedSample, product)?.let {
            updatedItems.add(it)
                }
            }
        // The list is cleared and refilled rather than replaced, because the zone holds this same
        // list object and the emitted response carries it.
        items.clear()
        items.addAll(updatedItems)
        val newItems = items.toList()
        RestApiUtil.logNullDataForPersonalisedSampleMapper(
            oldItems,
            newItems,
            personalisedSample,
            updatedItems
        )
    }
}
