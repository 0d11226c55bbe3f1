/*
 * Fetches the personalised samples on each subscription and swaps matching products for their
 * sample versions. map wraps the service call in a Single and checks the response with
 * PersonalisedSampleValidator. A valid response goes to the subclass's onSuccess, while an invalid
 * response or a failed call goes to onError. Subclasses end the Single through the emitter, for
 * example with complete, and use mapSample or mapPdpSample to match items by itemId. One
 * CompositeDisposable is passed from map through those callbacks to complete, which clears it.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.catalog.toPlpItems

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

/**
 * Mapper to fetch the personalised samples, validate them
 * and then map the samples onto the product items
 */
abstract class PersonalisedSampleMapper<T> {

    /**
     * Accepts a response only when it holds at least one sample item.
     */
    private val sampleValidator: PersonalisedSampleValidator = PersonalisedSampleValidator()

    /**
     * Trigger function to start mapping process
     */
    fun map(
        input: T,
        forceFromRemote: Boolean = false
    ): Single<T> {
        return Single.create { emitter ->
            val disposable = CompositeDisposable()
            // Each subscriber gets its own disposable, registered on the emitter, so disposing the
            // Single also disposes the service subscription.
            emitter.setDisposable(disposable)
            // Both an empty or missing sample list and a failed call reach onError with the
            // original input.
            val serviceSubscription = AsdaBaseCoreConfig.productManager.getPersonalisedSamples(
                AsdaBaseCoreConfig.application,
                forceFromRemote
            ).subscribe({ response ->
                if (sampleValidator.validate(response)) {
                    onSuccess(emitter, disposable, response, input)
                } else {
                    onError(emitter, disposable, input)
                }
            }, {
                onError(emitter, disposable, input)
            })

            disposable.add(serviceSubscription)
        }
    }

    /**
     * implement to handle on success response
     */
    protected abstract fun onSuccess(
        emitter: SingleEmitter<T>,
        disposable: CompositeDisposable,
        samples: PersonalisedSampleResponse,
        input: T
    )

    /**
     * implement to handle on error response
     */
    protected abstract fun onError(
        emitter: SingleEmitter<T>,
        disposable: CompositeDisposable,
        input: T
    )

    /**
     * Function to complete the mapping
     */
    protected fun <T> complete(
        emitter: SingleEmitter<T>,
        disposable: CompositeDisposable,
        source: T
    ) {
        // A null source emits nothing. The disposable is cleared in both cases, which disposes the
        // service subscription.
        source?.let {
            emitter.onSuccess(source)
        }
        disposable.clear()
    }

    /**
     * Mapper function to replace any product list item with personalised sample
     */
    protected fun mapSample(
        personalisedSampleResponse: PersonalisedSampleResponse,
        data: IroProductDetailsPlp.Items,
        removeUnavailable: Boolean = true
    ): IroProductDetailsPlp.Items? {
        // Items are matched on itemId, and the first match wins.
        personalisedSampleResponse.data?.personalisedSamples?.products?.items?.let {
            for (item in it) {
                if (item.itemId == data.itemId) {
                    // This writes the sample quantity cap into the caller's own inventory object,
                    // which the sample item then shares.
                    data.inventory?.availabilityInfo?.maxQuantity =
                        AsdaBaseCoreConfig.productManager.getMaxQtyForPersonalisedSamples()
                    item.inventory = data.inventory
                    item.quantity = data.quantity
                    if (removeUnavailable) {
                        // The availability check runs after the cap is set. With
                        // removeUnavailable, an unavailable match yields null instead of the
                        // sample.
                        if (!AsdaBaseCoreConfig.productManager.isAvailable(data.inventory?.availabilityInfo)) {
                            return null
                        }
                    }
                    return item.toPlpItems()
                }
            }
        }

        // With no match or no sample list, the original item comes back unchanged.
        return data
    }

    /**
     * Mapper function to replace a product detail item with personalised sample
     */
    protected fun mapPdpSample(
        personalisedSampleResponse: PersonalisedSampleResponse,
        data: IroProductDetailsPdp.Items
    ): IroProductDetailsPdp.Items? {
        personalisedSampleResponse.data?.personalisedSamples?.products?.items?.let {
            for (item in it) {
                if (item.itemId == data.itemId) {
                    // As in mapSample, but the quantity is not copied and no availability check is
                    // made. The sample item is returned as is, without conversion.
                    data.inventory?.availabilityInfo?.maxQuantity =
                        AsdaBaseCoreConfig.productManager.getMaxQtyForPersonalisedSamples()
                    item.inventory = data.inventory
                    return item
                }
            }
        }

        return data
    }
}
