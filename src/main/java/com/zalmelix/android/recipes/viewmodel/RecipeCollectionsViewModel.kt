/*
 * Supplies recipe CMS page content to the UI by sending each request through
 * `PageContentRepository` and relaying the repository's LiveData into `pageResponse`. Calls to
 * `getPageContent` return nothing, and their results only arrive through that relay. The class
 * also fetches user segments from the recipes service and sends page-view and recipe-tile click
 * analytics.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.formatter.TaxonomyLinkIdBuilder
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.repository.ItemsRepository
import com.zalmelix.android.recipes.repository.PageContentRepository
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.utils.toUserSegmentList

/**
 * When no repository is given, a default one is built with its own scheduler provider.
 */
class RecipeCollectionsViewModel constructor(
    private val pageContentRepository: PageContentRepository = PageContentRepository(
        SchedulerProvider()
    ),
) : ViewModel() {
    private val provider: ISchedulerProvider = SchedulerProvider()
    private val itemsRepository = ItemsRepository(provider)

    /**
     * This is the LiveData the UI observes, and it is filled only by
     * `CMSResponseLiveDataObserver`.
     */
    val pageResponse = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    /**
     * This endpoint path is passed along with every page content request.
     */
    private val contract: String = "mobile/cms/v3/recipes"
    var currentPageNumber: Int = 1

    init {
        // The source is registered once per ViewModel. `MediatorLiveData` forwards values only
        // while `pageResponse` has active observers.
        pageResponse.addSource(pageContentRepository.response, CMSResponseLiveDataObserver())
    }

    fun getPageContent(shelfPageVariables: CMSShelfVariablesV2) {
        pageContentRepository.execute(shelfPageVariables, contract)
    }

    /**
     * The campaign id is passed with a `null` second argument, and the service result is converted
     * to a list of segment strings.
     */
    fun getUserSegment(campaignId: String?): List<String>? = getAsdaService().getUserSegments(
        campaignId, null
    ).toUserSegmentList()

    inner class CMSResponseLiveDataObserver : Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(t: BaseStateResponse<CMSResponse>?) {
            // `postValue` can be called from any thread. If several values are posted before the
            // main thread runs, only the last one is delivered.
            pageResponse.postValue(t)
        }
    }

    fun getAsdaService() : IAsdaService = AsdaRecipeConfig.asdaService

    fun trackPageView(pageName: String = "recipe > categories",section: String = "Browse Products") {
        pageContentRepository.trackPageView(pageName,section)
    }

    /**
     * A `null` title sends no event. Otherwise the title is turned into a taxonomy link identifier
     * and tracked under the given screen name.
     */
    fun trackRecipeTileClickEvent(recipeTitle: String?,pageName: String) {
        recipeTitle?.let {
            AsdaRecipeConfig.tracker.trackEvent(
                LinkButtonClickEvent(linkButtonText = TaxonomyLinkIdBuilder.buildTaxonomyLinkEventIdentifier(it), screenName = pageName))
        }
    }
}
