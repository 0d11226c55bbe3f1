/*
 * Fetches cart personalization placements on an IO thread and publishes each result or error to
 * LiveData, and dispatches cart analytics events to the matching tracker repository. invokeP13NApi
 * and invokeP13NOffersApi share getPersonalizationResponse and differ only in which LiveData
 * receives the result, so callers observe personalizationLiveData or offersLiveData for the
 * placement they asked for. All subscriptions are collected in one CompositeDisposable.
 */
package com.zalmelix.android.app.cart.repository

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.app.beforeyougo.formatter.CartItemIdsFormatter
import com.zalmelix.android.app.beforeyougo.formatter.CartRecipeIdsFormatter
import com.zalmelix.android.app.cart.datasource.ICartDataSource
import com.zalmelix.android.app.cart.model.APIErrorEventModel
import com.zalmelix.android.app.cart.model.IEvent
import com.zalmelix.android.app.cart.model.P13NInfoModel
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.CartManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class CartRepository(
    private val schedulerProvider: ISchedulerProvider
): ICartDataSource {

    /**
     * Holds every placement subscription started by the invoke methods.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()

    val personalizationLiveData: MutableLiveData<BaseStateResponse<PersonalizationResponse>> =
        MutableLiveData()

    val p13NImpressionTrackerRepository = P13NImpressionTrackerRepository()

    val apiErrorTrackerRepository = ApiErrorTrackerRepository()

    /**
     * Sent as the sponsored-products flag; nothing in this class changes it from false.
     */
    private var includeSponsoredProducts = false

    val offersLiveData: MutableLiveData<BaseStateResponse<PersonalizationResponse>> = MutableLiveData()

    fun invokeP13NApi(
        itemIdsFormatter: CartItemIdsFormatter,
        context: Context,
        recipeIdsFormatter: CartRecipeIdsFormatter,
        placementId: String,
        limit: String
    ) {
        // The four lambdas are onNext, onError, onComplete and onSubscribe. Both the response and
        // any error are wrapped in BaseStateResponse, so observers tell success from failure
        // through the wrapper rather than through separate streams.
        disposable.add(
            getPersonalizationResponse(
                itemIdsFormatter,
                context,
                recipeIdsFormatter,
                placementId,
                limit
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                    {  personalizationLiveData.postValue(BaseStateResponse(it))  },
                    {  personalizationLiveData.postValue(BaseStateResponse(it)) },
                    {},
                    {}
                )
        )
    }

    @VisibleForTesting
    fun getPersonalizationResponse(
        itemIdsFormatter: CartItemIdsFormatter,
        context: Context,
        recipeIdsFormatter: CartRecipeIdsFormatter,
        placementId : String,
        limit : String
    ): Observable<PersonalizationResponse> {
        // CartManager is read once and used for all three formatted id lists.
        val manager = CartManager.get(context)
        // The same formatted item ids fill two separate query positions, and the page name is
        // fixed to Trolley. Login state and whether the order is being amended come from the
        // shared Authentication and CartManager.
        return AsdaServiceFactory
            .get()
            .getPersonalizationPlacements(
                placementId,
                null,
                limit,
                itemIdsFormatter.format(manager),
                null,null,
                itemIdsFormatter.format(manager),
                null,
                includeSponsoredProducts,
                Authentication.getInstance().loginResponse,
                manager.isAmending,
                "Trolley",
                recipeIdsFormatter.format(manager))
    }

    /**
     * Events of any other type are ignored without error.
     */
    override fun execute(eventInfo : IEvent) {
        if(eventInfo is P13NInfoModel)
            p13NImpressionTrackerRepository.execute(eventInfo)
        else if(eventInfo is APIErrorEventModel){
            apiErrorTrackerRepository.execute(eventInfo)
        }
    }

    /**
     * Sends the same request as invokeP13NApi, but posts results to offersLiveData so an offers
     * placement does not overwrite the personalization result.
     */
    fun invokeP13NOffersApi(
        itemIdsFormatter: CartItemIdsFormatter,
        context: Context,
        recipeIdsFormatter: CartRecipeIdsFormatter,
        placementId: String,
        limit: String
    ) {
        disposable.add(
            getPersonalizationResponse(
                itemIdsFormatter,
                context,
                recipeIdsFormatter,
                placementId,
                limit
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                    {  offersLiveData.postValue(BaseStateResponse(it))  },
                    {  offersLiveData.postValue(BaseStateResponse(it)) },
                    {},
                    {}
                )
        )
    }
}
