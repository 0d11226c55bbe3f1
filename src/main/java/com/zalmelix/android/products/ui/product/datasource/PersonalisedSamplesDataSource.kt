/*
 * Loads personalised samples from PersonalisedSamplesRepository and publishes them, optionally
 * narrowed to chosen sample types, through the response LiveData. execute runs the load on the io
 * scheduler and filters it there. Success or failure is then handed to complete on the main
 * thread, which tags the state with the caller's tag, posts it and clears that call's disposable.
 */
package com.zalmelix.android.products.ui.product.datasource

import android.content.Context

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PersonalisedSamplesDataSource {
    val response = MediatorLiveData<BaseStateResponse<PersonalisedSampleResponse>>()

    fun execute(context: Context, tag: String, sampleTypes: List<String>) {
        val disposable = CompositeDisposable()
        disposable.add(
            PersonalisedSamplesRepository.getPersonalisedSamples(context, true)
                .flatMap { response ->
                    // "all" keeps every sample, otherwise keep only the requested sample types
                    if (sampleTypes.contains("all")) {
                        return@flatMap Observable.just(response)
                    }
                    var items = response.data?.personalisedSamples?.products?.items
                    // An item is kept if either its own samplePromoType or that of its nested item
                    // is requested. With sampleTypes ["X"], an item whose own type is null but
                    // whose nested type is X is kept. An empty sampleTypes list keeps nothing, and
                    // a null items list stays null.
                    items = items?.filter {
                        sampleTypes.contains(it.samplePromoType) || sampleTypes.contains(it.item?.samplePromoType)
                    }
                    // The filtered list goes into a copy, as the same response object is published
                    // to every waiting caller and must keep all its items.
                    val samples = response.data?.personalisedSamples
                    val products = samples?.products
                    // ineligibleItems is assigned onto the copied products after copy(), so the
                    // filtered response carries the original ineligible list unchanged while only
                    // items is narrowed.
                    Observable.just(PersonalisedSampleResponse().also {
                        it.data = response.data?.copy(personalisedSamples = samples?.copy(
                            products = products?.copy(items = items)?.also { copy -> copy.ineligibleItems = products.ineligibleItems }))
                    })
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    complete(BaseStateResponse(response), tag, disposable)
                }, { throwable ->
                    complete(BaseStateResponse(throwable), tag, disposable)
                })
        )

    }

    fun complete(
        state: BaseStateResponse<PersonalisedSampleResponse>,
        tag: String?,
        disposable: CompositeDisposable
    ) {
        // The tag goes into metaData so an observer of this shared LiveData can tell which execute
        // call a posted state, success or error, belongs to.
        state.metaData = tag
        response.postValue(state)
        disposable.clear()
    }
}
