/*
 * Loads the country list from the countrylist.json asset off the main thread and publishes each
 * stage through the response LiveData. execute posts an initial state, then either the parsed
 * array or the thrown error, and onCleared cancels pending loads.
 */
package com.zalmelix.android.singleprofile.features.login.datasource

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.singleprofile.features.login.model.CountryFlagModel
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class GetCountryFlagsDataSource(private val schedulerProvider: ISchedulerProvider) {
    val response: MediatorLiveData<BaseStateResponse<Array<CountryFlagModel>>> = MediatorLiveData()
    private val mapper: ObjectMapper = ObjectMapper()
    private val disposable: CompositeDisposable = CompositeDisposable()
    private val countryFlagFileName: String = "countrylist.json"

    fun execute(context: Context) {
        // Each call adds a new subscription. A missing asset or malformed JSON shows up as a
        // throwable in the response rather than a crash. doOnSubscribe sits upstream of
        // subscribeOn, so it runs on the io scheduler, which is why it uses postValue.
        disposable.add(getCountryFlags(mapper,context)
                .doOnSubscribe { response.postValue(BaseStateResponse(1)) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                        { countryFlagsModel ->
                            response.postValue(BaseStateResponse(countryFlagsModel))
                        },
                        { throwable -> response.postValue(BaseStateResponse(throwable)) }
                )
        )
    }

    fun getCountryFlags(mapper: ObjectMapper,context: Context): Single<Array<CountryFlagModel>> {
         // fromCallable defers the file read until subscription, so the read runs on the io
         // scheduler chosen in execute.
         return Single.fromCallable {
                 mapper.readValue<Array<CountryFlagModel>>(
                         context.assets.open(countryFlagFileName), object : TypeReference<Array<CountryFlagModel>>() {}
                 )
         }
    }

    fun onCleared() {
        // clear, unlike dispose, leaves the container usable, so execute can still be called
        // afterwards.
        disposable.clear()
    }
}
