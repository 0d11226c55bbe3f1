/*
 * Requests a gift card authorisation code through the repository and reports progress on one
 * MediatorLiveData: a loading state on subscription, then either the response or the error. The
 * call runs on the IO scheduler and is observed on the main thread. Its subscription is held in a
 * CompositeDisposable, which onCleared releases when the owner is finished.
 */
package com.zalmelix.android.payment.gifcard.datasource

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.payment.gifcard.model.EGiftCardAuthResponse
import com.zalmelix.android.payment.gifcard.model.EGiftCardRequest
import com.zalmelix.android.payment.gifcard.repository.EGiftCardRepository
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Response

class EGiftCardDataSource(private val schedulerProvider: ISchedulerProvider) {

    private val disposable = CompositeDisposable()

    /**
     * Observers get a BaseStateResponse built from the value 1 on subscription, from the Response
     * on success, or from the Throwable on failure.
     */
    val eGiftCardMediatorLiveData =
        MediatorLiveData<BaseStateResponse<Response<EGiftCardAuthResponse>>>()


    fun getEGiftCardAuthenticationCode(eGiftCardRequest: EGiftCardRequest) {
        // Because of the ?. chain, if the repository returns null, nothing is posted and no
        // subscription is kept.
        repository.getEGiftCardAuthenticationCode(eGiftCardRequest)?.doOnSubscribe {
            eGiftCardMediatorLiveData.postValue(
                BaseStateResponse(
                    1
                )
            )
        }?.subscribeOn(schedulerProvider.io())?.observeOn(schedulerProvider.mainThread())?.subscribe({
            val authorizationCode: String? = it.headers()["location"]
            var substring: String? = null

            // The code follows the "authorization_code=" marker in the redirect location
            authorizationCode?.run {
                val index = this.indexOf("authorization_code=")
                if (index >= 0) {
                    // 19 is the length of "authorization_code=", so everything after the marker is
                    // kept. For example, "x?authorization_code=abc" gives "abc", and any later
                    // parameters stay in the result.
                    substring = this.substring(index + 19)
                }
            }

            // If the header or the marker is missing, the body's authorizationCode becomes null. A
            // null body skips this step.
            it.body()?.authorizationCode = substring

            eGiftCardMediatorLiveData.postValue(
                BaseStateResponse(
                    it
                )
            )
        }, {
            eGiftCardMediatorLiveData.postValue(
                BaseStateResponse(
                    it
                )
            )
        })?.let { disposable.add(it) }

    }

    /**
     * Each access builds a new EGiftCardRepository.
     */
    val repository: EGiftCardRepository
        get() = EGiftCardRepository()

    fun onCleared() {
        disposable.clear()
    }

}
