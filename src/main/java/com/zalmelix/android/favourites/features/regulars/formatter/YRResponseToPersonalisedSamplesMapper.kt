/*
 * Applies personalised samples to a regulars response and exposes the result as a flow. map runs
 * the inherited Single-based mapping synchronously on the dispatcher, which is IO by default. The
 * onSuccess and onError overrides decide what that Single completes with.
 */
package com.zalmelix.android.favourites.features.regulars.formatter

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class YRResponseToPersonalisedSamplesMapper(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : PersonalisedSampleMapper<YRResponse>()
{
    private fun mapSamples(input: YRResponse, samples: PersonalisedSampleResponse): YRResponse
    {
        // Edits the response in place. Null results are skipped, and only item lists that are
        // mutable at runtime are mapped; the rest stay as they were.
        input.results?.filterNotNull()?.forEach {
            @Suppress("UNCHECKED_CAST")
            (it.items as? MutableList<IroProductDetailsPlp.Items?>)?.let { items ->
                val mappedItems = items.mapNotNull { item -> item?.let { mapSample(samples, item, false) } }
                items.clear()
                items.addAll(mappedItems)
            }
        }

        return input
    }

    fun map(input: YRResponse): Flow<YRResponse> {
        return flow {
            try {
                // blockingGet blocks the dispatcher thread, not the collector's. Any failure it
                // throws is caught below.
                val response = map(input, false).blockingGet()
                emit(response)
            } catch (exception: Exception) {
                // Fall back to the unmapped response
                emit(input)
            }
        }.flowOn(dispatcher)
    }

    override fun onSuccess(emitter: SingleEmitter<YRResponse>, disposable: CompositeDisposable, samples: PersonalisedSampleResponse, input: YRResponse) {
        complete(emitter, disposable, mapSamples(input, samples))
    }

    /**
     * When loading samples fails, the Single completes with the untouched input rather than an
     * error.
     */
    override fun onError(emitter: SingleEmitter<YRResponse>, disposable: CompositeDisposable, input: YRResponse) {
        complete(emitter, disposable, input)
    }
}
