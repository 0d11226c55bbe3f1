/*
 * Fetches product reviews and publishes each step of the request to the observable response
 * LiveData. execute builds the reviews URL from the request model, posts a loading state when the
 * request is subscribed, and then posts either the reviews or the error. Each request is held in a
 * CompositeDisposable until onCleared cancels it.
 */
package com.zalmelix.android.products.ui.detail.repository

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.products.ui.detail.model.ReviewRequestModel
import com.zalmelix.android.products.ui.utils.orZero
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import io.reactivex.disposables.CompositeDisposable

class GetReviewRepository constructor(
    private val schedulerProvider: ISchedulerProvider
) : BaseRepository() {

    val response = MediatorLiveData<BaseStateResponse<ReviewsResponse?>>()
    private val disposable = CompositeDisposable()

    fun execute(reviewRequestModel: ReviewRequestModel) {
        // Missing model values get defaults here: a null groceries flag becomes false, and a null
        // sort, stars filter, offset or limit becomes 0. For example, limit = null is passed as 0.
        val reviewUrl = RestUtils.getReviewUrl(
            reviewRequestModel.groceries ?: false,
            reviewRequestModel.productId,
            reviewRequestModel.sort.orZero(),
            reviewRequestModel.starsFilter.orZero(),
            reviewRequestModel.offset.orZero(),
            reviewRequestModel.limit.orZero()
        )
        // Adding the subscription to the container lets onCleared cancel a request that has not
        // finished, so no late result is posted after the owner is gone.
        disposable.add(
            getProductsService().getReviews(reviewUrl)
                .doOnSubscribe {
                    // 1 marks the loading state
                    response.postValue(BaseStateResponse(1))
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                    {
                        // A successful result and a failure below are both wrapped in
                        // BaseStateResponse, so observers tell them apart by the state wrapper
                        // rather than by separate streams.
                        response.postValue(BaseStateResponse(it))
                    },
                    {
                        response.postValue(BaseStateResponse(it))
                    }
                )
        )
    }
    /**
     * clear() disposes the pending requests but keeps the container usable, so execute can still
     * be called after this.
     */
    fun onCleared() {
        disposable.clear()
    }
}
