/*
 * Fetches the basic view of recipes for a recipe-id string and publishes progress and outcome
 * through the response LiveData. When the request is subscribed, execute posts a state built with
 * 1, runs the call on the io scheduler and delivers the result on the main scheduler. complete
 * then tags the state with the caller's tag, posts it and clears that call's disposable. The
 * RecipeAPI service is created lazily and held in the companion object, so all instances share it.
 */
package com.zalmelix.android.recipes.datasource

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.ISchedulerProvider
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ViewBasicRecipesDataSource(private val schedulerProvider: ISchedulerProvider) {
    companion object {
        /**
         * Public so that a service can be set in advance; getService builds one only while this is
         * null.
         */
        var recipeApi: RecipeAPI? = null
    }

    /**
     * Receives a loading state and then one success or error state per execute call; because
     * postValue is used, posts made close together may be merged before observers see them.
     */
    val response = MediatorLiveData<BaseStateResponse<RecipeViewBasicResponse>>()


    /**
     * This method is for triggering the network or API request
     *
     */
    fun execute(tag: String?, recipeIds: String?) {
        // Each call gets its own disposable, so clearing it in complete leaves other requests
        // running.
        val compositeDisposable = getDisposable()
        compositeDisposable.add(getService().getBasicViewRecipe(recipeIds)
                .doOnSubscribe { disposable: Disposable? ->
                    response.postValue(
                            BaseStateResponse(1)
                    )
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ recipeViewBasicResponse: RecipeViewBasicResponse ->
                    complete(
                            BaseStateResponse(recipeViewBasicResponse)
                        , tag, compositeDisposable
                    )
                }, { throwable: Throwable ->
                    complete(
                            BaseStateResponse(throwable)
                        , tag, compositeDisposable
                    )
                })
        )
    }

    /**
     * Provides instance of CompositeDisposable
     *
     * @return - CompositeDisposable
     */
    @VisibleForTesting
    fun getDisposable(): CompositeDisposable {
        return CompositeDisposable()
    }

    /**
     * Handles completion of Network request
     *
     * @param state - Instance of BaseStateResponse
     * @param tag - Any meta information to pass in response
     * @param disposable - instance of CompositeDisposable
     */
    @VisibleForTesting
    fun complete(
            state: BaseStateResponse<RecipeViewBasicResponse>,
            tag: String?,
            disposable: CompositeDisposable
    ) {
        // All calls share one response, so the tag is what lets observers tell which execute call
        // a state belongs to.
        state.metaData = tag
        response.postValue(state)
        // Clearing after posting releases the finished subscription.
        disposable.clear()
    }

    /**
     * Returns instance of Recipe API service
     */
    @VisibleForTesting
    fun getService(): RecipeAPI {

        // Built once with BASE_URL and then reused on later calls.
        if (recipeApi == null) {
            recipeApi = ServiceGenerator.createService(
                    AsdaServiceSettings.BASE_URL,
                    "", RecipeAPI::class.java
            )
        }
        return recipeApi!!
    }

}
