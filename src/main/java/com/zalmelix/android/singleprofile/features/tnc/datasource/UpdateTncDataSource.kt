/*
 * Sends a profile update and reports loading, success and error states through an observable
 * LiveData. Each execute call subscribes on the io scheduler, delivers results on the main thread,
 * and adds its subscription to one shared CompositeDisposable, which onCleared empties.
 */
package com.zalmelix.android.singleprofile.features.tnc.datasource

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.tnc.model.TncRequestInfo

import io.reactivex.disposables.CompositeDisposable

class UpdateTncDataSource constructor(private val schedulerProvider: ISchedulerProvider) {
    val response: MediatorLiveData<BaseStateResponse<ProfileResponse>> = MediatorLiveData()
    private val disposable = CompositeDisposable()

    /**
     * The service is fetched from SingleProfileImpl on every access rather than held.
     */
    val service: SingleProfileService
        get() = SingleProfileImpl.get()

    fun execute(tncRequestInfo: TncRequestInfo) {
        disposable.add(service
                .updateProfileV2(tncRequestInfo)
                // loading state
                .doOnSubscribe { response.postValue(BaseStateResponse<ProfileResponse>(1)) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    // A reply whose isSuccess is false still arrives as a normal result, so it is
                    // turned into an error state carrying firstErrorMessage.
                    val data = if (it.isSuccess) BaseStateResponse(it) else BaseStateResponse<ProfileResponse>(Exception(it.firstErrorMessage))
                    response.postValue(data)
                },
                        {
                            // Failures raised by the stream itself are wrapped as they are.
                            val errorData = BaseStateResponse<ProfileResponse>(it)
                            response.postValue(errorData)
                        })
        )
    }

    fun onCleared() {
        // clear disposes pending calls but leaves the container usable, so execute can run again
        // afterwards.
        disposable.clear()
    }
}
