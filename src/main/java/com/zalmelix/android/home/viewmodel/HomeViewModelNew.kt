package com.zalmelix.android.home.viewmodel

import android.app.Application

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.model.HomeEvent
import com.zalmelix.android.home.repository.HomePageViewRepo
import com.zalmelix.android.home.repository.HomeRemoteRepository
import com.zalmelix.android.home.repository.ItemsRepository
import com.zalmelix.android.home.repository.PageContentRepository
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.service.data.bootstrap.Profile
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.toUserSegmentList

import kotlin.Pair

/** Responsible to fetch content and create content.
 *  This component exposes the interface [LiveData] to expose the results of the UI subscribe to changes.
 *  This component is aware of the lifecycle of the application
 *  This component specifies to the Repository DataSource to what contract we are to
 *  communicate with the server
 *
 *  @param pageDataSource    : The [PageContentRepository] which fetches the content.
 *                         it is injected into the [ViewModelFactory]
 *  @param application       :  The current application context  which injected into [ViewModelFactory] */

class HomeViewModelNew(
    private val pageDataSource: PageContentRepository, application: Application
) : AndroidViewModel(application) {

    // Gets the pageResponse
    val pageResponse = SingleEventMediator<BaseStateResponse<CMSResponse>>().apply {
        // Repository results are forwarded through CMSResponseLiveDataObserver, which posts them
        // to pageResponse.
        addSource(pageDataSource.response, CMSResponseLiveDataObserver())
    }

    // Repo for calling items api
    private val itemsRepository = ItemsRepository(SchedulerProvider())
    val paginationViewTagList = mutableListOf<Pair<String, Int?>>()

    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>().apply {
        addSource(itemsRepository.response, CMSItemsResponseLiveDataObserver())
    }

    var currentPageNumber = 1

    companion object {
        const val CHANNEL_TAXONOMY = "taxonomy"
        const val CMS_PAGE_CONTENT_CONTRACT = "mobile/cms/v3/home"
    }

    /**
     * Each access builds a new HomeRemoteRepository, so no state is kept between track calls.
     */
    val dataSource: HomeRemoteRepository
        get() {
            return HomeRemoteRepository()
        }

    /**
     * The user segments are requested with a null storeId, while the preferred store id is still
     * sent separately in the shelf variables.
     */
    fun getCMSShelfVariables(previewDate: String? = null): CMSShelfVariablesV2 {
        val preferredStoreId =
                AsdaHomeConfig.asdaService.lastStoreIdFromSessionMetadata
        val payload = Payload(pageId = "app_HomePage")
        val homePageContentTypes = AsdaHomeConfig.asdaService.getUserSegments(
            campaignId = null, extraSegment = homePageUserSegments
        )
        return CMSShelfVariablesV2(
            storeId = preferredStoreId,
            userSegments = homePageContentTypes.toUserSegmentList(),
            type = "content",
            payload = payload,
            previewDate = previewDate
        )
    }

    /**
     * Each segment carries its own leading "|". The result is
     * "|home_page_redesign|HP_MOBILE_YOUR_REGULARS" when Your Regulars is enabled and the user is
     * logged in, and "|home_page_redesign" otherwise.
     */
    val homePageUserSegments: String
        get() {
            val stringBuilder = StringBuilder()
            stringBuilder.append(hPRedesignUserSegment)
            val yrUserSegment = yRUserSegment
            if (yrUserSegment != null) {
                stringBuilder.append(yrUserSegment)
            }
            return stringBuilder.toString()
        }

    val yRUserSegment: String?
        get() {
            val featureSettingsManager = AsdaHomeConfig.featureSettingsManager
            // Your Regulars content is only requested for logged-in users with the feature
            // enabled.
            return if (featureSettingsManager.isYourRegularsEnabled(getApplication()) && AsdaHomeConfig.authentication.isLoggedIn()) {
                "|HP_MOBILE_YOUR_REGULARS"
            } else null
        }

    /**
     * Gives "home > existing" for logged-in users and "home > anonymous" otherwise. It is re-read
     * on every access, so it follows login changes.
     */
    val catMerch: String
        get() = arrayOf(
            "home", if (AsdaHomeConfig.authentication.isLoggedIn()) "existing" else "anonymous"
        ).joinToString(" > ")

    inner class CMSResponseLiveDataObserver : Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(response: BaseStateResponse<CMSResponse>) {
            // postValue may be called from any thread. If several values are posted before the
            // main thread runs, only the last one is delivered.
            pageResponse.postValue(response)
        }
    }

    inner class CMSItemsResponseLiveDataObserver : Observer<BaseStateResponse<CMSItemsResponse>> {
        override fun onChanged(response: BaseStateResponse<CMSItemsResponse>) {
            // Same rule as above: items results posted close together may reach observers only as
            // the last one.
            itemsResponse.postValue(response)
        }
    }

    /**
     * Method is responsible to fetch home page content that is generated on CMS. It initiates the process
     * to execute to fetch home page content with the shelf variables and content contract.
     */
    fun getPageContent(previewDate: String? = null) {
        // Each call starts a new fetch. The results arrive later through pageResponse, not as a
        // return value.
        pageDataSource.execute(
            cmsShelfVariablesV2 = getCMSShelfVariables(previewDate),
                contract = CMS_PAGE_CONTENT_CONTRACT
        )
    }

    /**
     * Method is responsible for calling CMSConstants.ITEMS API
     *
     * @param tag The items query parameter contains comma seperated items promo codes and each groupID are representations
     * of a group of items which CMS is keeping track and returning the response accordingly.
     * @param previewDate Optional preview date passed in the shelf variables
     */
    fun getItems(tag: String?, previewDate: String? = null) {
        // A null tag is passed to the repository as it stands. The results arrive through
        // itemsResponse.
        itemsRepository.execute(
                tag = tag,
                cmsShelfVariablesV2 = getCMSShelfVariables(previewDate)
        )
    }

    fun track(eventInfo: HomeEvent?) {
        // A null event is ignored, so nothing is tracked.
        eventInfo?.let {
            dataSource.trackEvent(eventInfo = it, section = catMerch, channel = CHANNEL_TAXONOMY)
        }
    }

    fun triggerCheckPostCodeButtonClickEvent() {
        val linkButtonClickEvent = LinkButtonClickEvent(
                linkButtonText = "home_checkpostcode", screenName = catMerch
        )
        AsdaHomeConfig.tracker.trackEvent(linkButtonClickEvent)
    }

    fun shouldShowRewardsBanner(): Boolean {
        var showRewardsBanner = false
        if (AsdaHomeConfig.authentication.isLoggedIn()) {
            val profile: Profile? = AsdaHomeConfig.bootstrapManager.getProfile()
            // If the profile is null, the equals call returns false. The comparison with "y" is
            // case-sensitive, so "Y" does not count as a loyalty customer.
            val isLoyaltyCustomer = profile?.isLoyaltyCustomer.equals("y")
            val isShown = SharedPreferencesUtil.isRewardsBannerShown(getApplication())
            // The banner is shown only until the shared-preferences flag records that it has been
            // shown.
            showRewardsBanner = isLoyaltyCustomer && !isShown
        }
        return showRewardsBanner
    }

    fun logPageView() {
        // A new HomePageViewRepo is created for every page view that is logged.
        homePageViewRepo.execute(getApplication())
    }

    @get:VisibleForTesting
    val homePageViewRepo: HomePageViewRepo
        get() = HomePageViewRepo()

    fun getAdditionalInfo(): MutableMap<String, Any?> {
            // LinkedHashMap keeps the keys in the order they are inserted here.
            val additionalInfo: MutableMap<String, Any?> = LinkedHashMap()
            val catMerch = catMerch
            additionalInfo["keyHookLogicPageId"] = "HomepageApp"
            additionalInfo["pageName"] = catMerch
            additionalInfo["categoryMerchandising"] = catMerch
            additionalInfo["M10N_SECTION"] = "homepage"
            additionalInfo["ADS_PAGE_TYPE"] = "home"
            additionalInfo["reDesignBannerRowModule"] = true
            additionalInfo["reDesignRecipeSpotlightModule"] = true
            return additionalInfo
    }

    val hPRedesignUserSegment: String
        get() = "|home_page_redesign"

}
