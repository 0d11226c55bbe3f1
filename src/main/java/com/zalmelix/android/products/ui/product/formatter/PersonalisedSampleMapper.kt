/*
 * Fetches personalised samples through an RxJava Single and lets subclasses decide how the input
 * is rewritten once samples arrive or the fetch fails. map starts a new repository request for
 * each subscription and passes the outcome to onSuccess or onError. A shared CompositeDisposable
 * ties that request to the returned Single. Subclasses can call complete to emit a result and
 * release the request, and can use mapSample or mapPdpSample to swap an item for its sample by
 * itemId.
 */
package com.zalmelix.android.products.ui.product.formatter

import android.content.Context
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.products.ui.detail.view.ItemAvailabilityHelper
import com.zalmelix.android.products.ui.product.datasource.PersonalisedSamplesRepository
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.catalog.toPlpItems
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

abstract class PersonalisedSampleMapper<T> {

    fun map(input: T, forceFromRemote: Boolean = false): Single<T> = Single.create<T> { emitter ->
        val compositeDisposable = CompositeDisposable()
        // Linking the composite to the emitter means disposing the returned Single also disposes
        // the repository subscription.
        emitter.setDisposable(compositeDisposable)
        val disposable =
            PersonalisedSamplesRepository.getPersonalisedSamples(AsdaBaseCoreConfig.application as Context, forceFromRemote).subscribe(
                { onSuccess(emitter, compositeDisposable, it, input) },
                { onError(emitter, compositeDisposable, input) }
            )
        // The subscription is held here so that complete can clear it from inside the success or
        // error callbacks.
        compositeDisposable.add(disposable)
    }

    protected abstract fun onSuccess(emitter: SingleEmitter<T>, disposable: CompositeDisposable, samples: PersonalisedSampleResponse, input: T)
    protected abstract fun onError(emitter: SingleEmitter<T>, disposable: CompositeDisposable, input: T)

    /**
     * Emits only when source is non-null, but clears the repository subscription in both cases.
     */
    protected fun <T> complete(emitter: SingleEmitter<T>, disposable: CompositeDisposable, source : T?){
        if (source != null) {
            emitter.onSuccess(source)
        }
        disposable.clear()
    }
    private val itemAvailabilityHelper = ItemAvailabilityHelper()

    // Returns the matching sample (or null if it is unavailable), otherwise the original item
    protected fun mapSample(
        personalisedSampleResponse: PersonalisedSampleResponse,
        data: IroProductDetailsPlp.Items
    ): IroProductDetailsPlp.Items?{
        // The non-local return means the first sample whose itemId matches decides the result. For
        // example, if data has itemId 42 and a sample with itemId 42 is present, its converted
        // copy is returned, or null if out of stock. With no match, or any null link in the chain,
        // data comes back unchanged.
        personalisedSampleResponse.data?.personalisedSamples?.products?.items?.forEach { item ->
            if (item.itemId == data.itemId) {
                // The original item's inventory is copied onto the sample before conversion, so
                // the returned sample carries the original stock. This changes the response object
                // in place.
                item.inventory = data.inventory
                return if (itemAvailabilityHelper.isAvailable(data.inventory?.availabilityInfo))
                    item.toPlpItems()
                else
                    null
            }
        }
        return data
    }

    protected fun mapPdpSample(
        personalisedSampleResponse: PersonalisedSampleResponse,
        data: IroProductDetailsPdp.Items
    ): IroProductDetailsPdp.Items?{
        personalisedSampleResponse.data?.personalisedSamples?.products?.items?.forEach { item ->
            if (item.itemId == data.itemId) {
                item.inventory = data.inventory
                // Unlike the PLP variant, availability is judged from the whole original item
                // rather than only its availabilityInfo.
                return if (itemAvailabilityHelper.isAvailable(data))
                    item
                else
                    null
            }
        }
        return data
    }

}
