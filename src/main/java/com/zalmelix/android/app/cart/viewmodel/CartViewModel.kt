/*
 * Holds the trolley screen's personalization state. It builds a CartRepository, reads placement
 * ids and limits through CartUtils, and asks the repository to fetch personalization and offers
 * results, which callers observe through the repository's LiveData. Both fetch methods take the
 * same path, handing the shared item and recipe id formatters and the application Context to the
 * repository. getPersonalizationInfo turns a fetched response into view info for a horizontal,
 * titled carousel. Events are forwarded to the repository, and null events are dropped.
 */
package com.zalmelix.android.app.cart.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.app.beforeyougo.formatter.CartItemIdsFormatter
import com.zalmelix.android.app.beforeyougo.formatter.CartRecipeIdsFormatter
import com.zalmelix.android.app.cart.model.IEvent
import com.zalmelix.android.app.cart.repository.CartRepository
import com.zalmelix.android.app.cart.utils.getOffersTrolleyLimit
import com.zalmelix.android.app.cart.utils.getOffersTrolleyPlacementId
import com.zalmelix.android.app.cart.utils.getP13NTrolleyLimit
import com.zalmelix.android.app.cart.utils.getP13NTrolleyPlacementId
import com.zalmelix.android.app.cart.validator.CartCampaignValidator
import com.zalmelix.android.base.core.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.restapi.service.data.cms.PersonalizationViewInfo
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.utils.Utils

class CartViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set in init to the Application itself; every settings getter and fetch below reads through
     * it.
     */
    var context: Context

    val itemIdsFormatter: CartItemIdsFormatter = CartItemIdsFormatter()

    val recipeIdsFormatter: CartRecipeIdsFormatter = CartRecipeIdsFormatter()

    val p13nInfoFormatter: BygPageViewInfoFormatter = BygPageViewInfoFormatter()

    var repository: CartRepository

    val cartCampaignValidator = CartCampaignValidator()

    init {
        repository = setCartRepository()
        context = getApplication<Application>() as Context
    }

    /**
     * Returns a new repository with its own SchedulerProvider; init assigns it, and the LiveData
     * getters hand out that repository's fields.
     */
    fun setCartRepository(): CartRepository {
        return CartRepository(schedulerProvider = SchedulerProvider())
    }

    fun invokePersonalizationApi() {
        val placementId = getPlacementId()
        val limit = getLimit()
        repository.invokeP13NApi(
            itemIdsFormatter,
            context,
            recipeIdsFormatter,
            placementId,
            limit
        )
    }

    /**
     * Returns the repository's own LiveData object rather than a copy, so observers see what the
     * repository posts; if repository is reassigned, earlier observers stay attached to the old
     * one.
     */
    fun getPersonalizationResponseLiveData(): MutableLiveData<BaseStateResponse<PersonalizationResponse>> {
        return repository.personalizationLiveData
    }

    fun getPlacementId(): String {
        return getP13NTrolleyPlacementId(context)
    }

    fun getLimit(): String {
        return getP13NTrolleyLimit(context)
    }

    fun execute(eventInfo: IEvent?) {
        eventInfo?.let {
            repository.execute(it)
        }
    }

    /**
     * Same flow as invokePersonalizationApi, but with the offers placement id and limit; results
     * are observed through getOffersResponseLiveData.
     */
    fun invokePersonalizationOffersApi() {
        val placementId = getOffersPlacementId()
        val limit = getOffersLimit()
        repository.invokeP13NOffersApi(
            itemIdsFormatter,
            context,
            recipeIdsFormatter,
            placementId,
            limit
        )
    }

    fun getOffersResponseLiveData(): MutableLiveData<BaseStateResponse<PersonalizationResponse>> {
        return repository.offersLiveData
    }

    fun getOffersLimit(): String {
        return getOffersTrolleyLimit(context)
    }

    fun getOffersPlacementId(): String {
        return getOffersTrolleyPlacementId(context)
    }

    /**
     * The title is computed before apply, so inside the block this.title names the view info's
     * property and is set from the local value.
     */
    fun getPersonalizationInfo(personalizationResponse: PersonalizationResponse): PersonalizationViewInfo {
        val title = getStrategyTitle(personalizationResponse)
        return PersonalizationViewInfo().apply {
            // These values are fixed: tracking code Trolley, horizontal layout and title shown,
            // whatever the response contains.
            trackingCode = "Trolley"
            this.title = title
            isHorizontal = true
            isShowTitle = true
        }
    }

    /**
     * A null list, an empty list or a null first entry passes null on.
     */
    fun getStrategyTitle(personalizationResponse: PersonalizationResponse): String {
        // Only the first result's strategyMessage is used; later results never affect the title.
        return Utils.removeHtmlTagsAndLineBreaks(
            personalizationResponse.results?.firstOrNull()?.strategyMessage
        )
    }
}
